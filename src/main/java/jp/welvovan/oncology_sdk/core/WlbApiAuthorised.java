/*
 * Contract for calls that need a stored session: read the user id and access token, and log out,
 * reporting success or a WlbError through a callback.
 */
package jp.welvovan.oncology_sdk.core;

import jp.welvovan.oncology_sdk.core.api.response.BaseResponse;

public interface WlbApiAuthorised {

    interface RequestCallback {
        void success(BaseResponse response);

        void error(WlbError error);
    }

    int userId();

    String aceessToken();

    /**
     * ログアウト<br>
     * @param callback
     */
    void logout(RequestCallback callback);
}
