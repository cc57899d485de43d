/*
 * Fetches the user record from the authorised service and hands it to the caller's callback. The
 * token check, the service and the error builders are inherited from WlbApiAuthorisedImplement,
 * which the constructor sets up with the context, authority and API key.
 */
package jp.welvovan.oncology_sdk.core.api.implement;

import android.content.Context;

import jp.welvovan.oncology_sdk.core.WlbUser;
import jp.welvovan.oncology_sdk.core.api.response.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 WLB User Service
 */
public class WlbUserImplement extends WlbApiAuthorisedImplement implements WlbUser {

    public static final String TAG = WlbUserImplement.class.getSimpleName();
    /**
     Creates the user service
     @param context Android Context
     */
    public WlbUserImplement(Context context, String authority, String apiKey) {
        super(context, authority, apiKey);
    }

    @Override
    public void getUser(WlbUser.RequestCallback callback) {

        // CHECK TOKEN
        if (isTokenNull()) {
            // Returns before any request is made, so the callback is called once, on the calling
            // thread, with the no-token error.
            callback.errorUser(errorNoToken());
            return;
        }

        // CALL API
        authorisedService.getUser().enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Success needs exactly HTTP 200 and a non-null body; any other status, and
                // transport failures below, reach errorUser instead of successUser.
                if (response.code() == 200 && response.body() != null) {
                    callback.successUser(response.body());
                } else {
                    callback.errorUser(error(response));
                }
            }
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                callback.errorUser(errorOnFailure());
            }
        });
    }

}
