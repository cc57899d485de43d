/*
 * Gateway for calls that need the session token: at construction it reads the stored access token
 * once, passes it with the API key to the request interceptor, and creates an
 * ApiAuthorisedService. Logout requires that token; on every outcome (success, HTTP error or
 * transport failure) it wipes all stored account data, including the token, before calling back.
 * Because the token is captured at construction, a token saved by a later login is not used until
 * a new instance is created.
 */
package jp.welvovan.oncology_sdk.core.api.implement;

import android.content.Context;
import android.net.Uri;

import jp.welvovan.oncology_sdk.core.WlbApiAuthorised;
import jp.welvovan.oncology_sdk.core.api.interceptor.APIGatewayInterceptor;
import jp.welvovan.oncology_sdk.core.api.response.BaseResponse;
import jp.welvovan.oncology_sdk.core.api.service.ApiAuthorisedService;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WlbApiAuthorisedImplement extends APIGatewayBase implements WlbApiAuthorised {
    public static final String TAG = "WlbApiAuthorisedImplement";

    private final Context context;
    private final String authority;
    private final String apiKey;
    /**
     * Snapshot taken at construction; aceessToken() instead reads preferences on every call, so
     * the two can differ after a login or logout.
     */
    private final String token;
    public final ApiAuthorisedService authorisedService;

    public WlbApiAuthorisedImplement(Context context, String authority, String apiKey) {
        this.context = context;
        this.authority = authority;
        this.apiKey = apiKey;
        this.token = getAceessTokenLocal(context);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new APIGatewayInterceptor(apiKey, token));

        String apiUrl = new Uri.Builder()
                .scheme(this.SCHEME)
                .authority(this.authority)
                .build().toString();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create());
        this.authorisedService = builder.build().create(ApiAuthorisedService.class);
    }

    /**
     * Checks the snapshot, not the current preferences, so this instance still reports a token
     * after logout has cleared storage.
     */
    public Boolean isTokenNull() {

        return (this.token == null);
    }

    @Override
    public String aceessToken() {
       return getAceessTokenLocal(this.context);
    }

    @Override
    public int userId() {
        return getUserId(this.context);
    }

    @Override
    public void logout( final RequestCallback callback) {

        // With no token, no request is sent and nothing is deleted; the error carries code "-2".
        if (isTokenNull()) {
            callback.error(errorNoToken());
            return;
        }

        this.authorisedService.logout()
                .enqueue(new Callback<BaseResponse>(){
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Storage is cleared in all three outcomes, so the user ends up logged out
                        // locally even when the server call fails.
                        if (response.code() == 200 && response.body() != null) {

                            // 一時保持されている全ての保存項目をクリアー
                            deleteAllAccountData();

                            callback.success(response.body());
                        } else {

                            // 一応エラーであっても
                            // 一時保持されている全ての保存項目をクリアー
                            deleteAllAccountData();

                            callback.error(error(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {

                        // 一応エラーであっても
                        // 一時保持されている全ての保存項目をクリアー
                        deleteAllAccountData();

                        callback.error(errorOnFailure());
                    }
                });
    }

    /**
     * SharedPreferenceに保持される全ての情報をクリアー
     */
    private void deleteAllAccountData() {

        // A new helper over the same context; unlike WlbAccountImplement.exit, this also deletes
        // the access token.
        WlbPreferencesHelper helper =  new WlbPreferencesHelper(this.context);
        helper.deleteUsernameTemp();
        helper.deletePasswordTemp();
        helper.deleteUserIdTemp();
        helper.deleteAccountStatus();
        helper.deleteAccessToken();
    }
}
