/*
 * Fetches the current user asynchronously and reports either a UserResponse or a WlbError through
 * the callback.
 */
package jp.welvovan.oncology_sdk.core;

import jp.welvovan.oncology_sdk.core.api.response.UserResponse;

public interface WlbUser {
    interface RequestCallback {
        void successUser(UserResponse response);

        void errorUser(WlbError error);
    }


    void getUser(final RequestCallback requestCallback);
}
