/*
 * Implements the account flow (register, confirm, login, auto-login, resending the code and exit)
 * against a Retrofit AccountService whose interceptor gets the API key but no token. State passes
 * between calls through WlbPreferencesHelper: register and an unconfirmed login store the
 * username, user id, status and, when auto-login is on, the password; confirm, confirmationCode
 * and autoLogin read them back; a confirmed login saves the access token and clears the temporary
 * credentials. Calls must therefore come in order, with register or login before confirm,
 * confirmationCode or autoLogin. Each result of the request methods, including local parameter
 * errors, reaches the caller only through the callback.
 */
package jp.welvovan.oncology_sdk.core.api.implement;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.api.interceptor.APIGatewayInterceptor;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;
import jp.welvovan.oncology_sdk.core.api.service.AccountService;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WlbAccountImplement extends APIGatewayBase implements WlbAccount {
    public static final String TAG = "WlbAccountImplement";

    private final Context context;
    private final String authority;
    private final String apiKey;
    private final AccountService accountService;
    /**
     * Sent with register and login; a null or empty value makes both fail locally before any
     * request is made.
     */
    private final String rdomain;
    /**
     * Decides both whether autoLogin may run and whether the password is stored after register or
     * an unconfirmed login.
     */
    private final boolean useAutologin;
    /**
     * Persistent store for status, temporary credentials, user id and token; the separate account
     * calls hand state to each other through it.
     */
    private WlbPreferencesHelper wlbPreferencesHelper;

    /**
     * The useAgentLogin argument becomes useAutologin. Builds a single AccountService rooted at
     * SCHEME plus authority, with the API key interceptor and Gson conversion.
     */
    public WlbAccountImplement(Context context, String authority, String apiKey, String rdomain, boolean useAgentLogin) {
        this.context = context;
        this.authority = authority;
        this.apiKey = apiKey;
        this.rdomain = rdomain;
        this.useAutologin = useAgentLogin;

        this.wlbPreferencesHelper = new WlbPreferencesHelper(context);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Passes a null token; the token that login saves is used by WlbApiAuthorisedImplement,
        // which reads it when it is constructed.
        httpClient.addInterceptor(new APIGatewayInterceptor(apiKey, null));

        String apiUrl = new Uri.Builder()
                .scheme(this.SCHEME)
                .authority(this.authority)
                .build().toString();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create());
        this.accountService = builder.build().create(AccountService.class);
    }

    @Override
    public int authStatus() {

        // DEBUG Preference information
        checkPreferenceForDebug();

        // Reflects the status last written by register, confirm or login, or cleared by exit; the
        // values follow AuthStatus (0, 1, 2).
        return wlbPreferencesHelper.getAccountStatus();
    }

    @Override
    public void register(String email, String phoneNo, String password, final RequestCallback callback) {

        // Without rdomain the request cannot be built, so this fails locally with code "-4" and
        // sends nothing.
        if (rdomain == null || rdomain.length() < 1) {
            callback.error(errorParameter());
            return;
        }

        final HashMap<String, String> map = new HashMap<String, String>();
        // Exactly one of email and phone number is accepted: both set, or both null, gives a
        // parameter error; an email with a null phone sends only the email key.
        if (email != null){
            if (phoneNo != null) {
                callback.error(errorParameter());
                return;
            }
            map.put("email", email);
        } else {
            if (phoneNo == null) {
                callback.error(errorParameter());
                return;
            }
            map.put("phoneno", phoneNo);
        }
        map.put("password", password);
        map.put("mobilecode", String.valueOf(true));
        map.put("strongpassword", String.valueOf(true));

        this.accountService.register(map, this.rdomain).enqueue(new Callback<RegisterResponse>(){

            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                // Only HTTP 200 with a parsed body counts as success; for example, a 201 or an
                // empty body goes to error(response) with that status as the code.
                if (response.code() == 200 && response.body() != null) {

                    // Preference 一時データ保持のメゾット
                    setTempRegisterData(map, response.body());

                    // Runs after the temporary data is saved, so a callback that immediately calls
                    // confirm or confirmationCode finds the username and user id.
                    callback.success(response.body());
                } else {
                    callback.error(error(response));
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                callback.error(errorOnFailure());
            }
        });
    }

    @Override
    public void confirm( String code, final RequestCallback callback) {

        final HashMap<String, String> map = new HashMap<String, String>();
        if (code == null) {
            callback.error(errorParameter());
            return;
        }
        map.put("code", code);

        // SharedPreferences から利用者情報に取得
        String usernameTemp = wlbPreferencesHelper.getUsernameTemp();
        // Confirm depends on the username saved by register or an unconfirmed login; without it
        // the call fails with a parameter error.
        if (usernameTemp == null) {
            callback.error(errorParameter());
            return;
        }
        // 電話番号かメールアドレスかチェック
        if (isNumber(usernameTemp)) {
            // Usernames made only of digits, for example "0123", are sent as phoneno; anything
            // else, including an empty string or a number with a plus sign or hyphen, is sent as
            // email.
            map.put("phoneno", usernameTemp);
        } else {
            map.put("email", usernameTemp);
        }
        map.put("mobilecode", String.valueOf(true));

        this.accountService.confirm(map).enqueue(new Callback<ConfirmResponse>(){
            @Override
            public void onResponse(Call<ConfirmResponse> call, Response<ConfirmResponse> response) {

                // This is the only path that sets the status to confirmed; the stored username and
                // password stay in place, where autoLogin can still use them.
                if (response.code() == 200 && response.body() != null) {
                    // 保存領域:ステータス設定
                    wlbPreferencesHelper.setAccountStatus(WlbAccount.AuthStatus.confirmed);

                    callback.success(response.body());
                } else {

                    callback.error(error(response));
                }
            }

            @Override
            public void onFailure(Call<ConfirmResponse> call, Throwable t) {
                callback.error(errorOnFailure());
            }
        });
    }

    @Override
    public void autoLogin(final RequestCallback callback) {

        // 設定で、「会員自動ログイン構築」を選択している場合のみ動作
        if (this.useAutologin == false) {
            // With auto-login off this fails at once with code "-4", whatever data is stored.
            callback.error(errorParameter());
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();

        // 「会員自動ログイン構築」の際に保持されたユーザータと
        // パスワードを利用して、ログイン

        // SharedPreferences から利用者情報に取得
        String usernameTemp = wlbPreferencesHelper.getUsernameTemp();
        // Both credentials must have been saved earlier; the password is saved only when
        // auto-login is on, by register or by an unconfirmed login.
        if (usernameTemp == null) {
            callback.error(errorParameter());
            return;
        }
        String passwordTemp = wlbPreferencesHelper.getPasswordTemp();
        if (passwordTemp == null) {
            callback.error(errorParameter());
            return;
        }

        // Reuses login with the same callback, so the results and the changes to stored state
        // match a manual login.
        this.login(usernameTemp, passwordTemp, callback);
    }

    @Override
    public void login(String username, String password, final RequestCallback callback) {

        if (rdomain == null || rdomain.length() < 1) {
            callback.error(errorParameter());
            return;
        }

        // The map is final so that the response callback can store the username and password if
        // the account turns out to be unconfirmed.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);

        this.accountService.login(map, this.rdomain).enqueue(new Callback<LoginResponse>(){

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.code() == 200 && response.body() != null) {

                    LoginResponse loginResponse = response.body();

                    // 認証済み判定
                    Integer registrationStatus = loginResponse.getRegistrationStatus();
                    // Status 1 (registered, not yet confirmed) keeps the temporary credentials for
                    // confirm; any other value, including null, takes the confirmed branch, which
                    // deletes them and saves the token if one is present. For example, status 2
                    // with a token stores the token and sets the status to 2.
                    if (registrationStatus != null && registrationStatus.intValue() == WlbAccount.AuthStatus.registered) {

                        // 認証完了前の場合
                        setTempRegisterDataFromLogin(map, loginResponse);
                    } else {

                        // 一時データをすべて削除
                        deleteTempRegisterData();

                        // 認証済みの場合
                        saveAceessTokenLocal(loginResponse);
                    }

                    // Reported as success in both branches, so only the response's registration
                    // status tells an unconfirmed login apart.
                    callback.success(loginResponse);
                } else {

                    callback.error(error(response));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                callback.error(errorOnFailure());
            }
        });
    }

    @Override
    public void confirmationCode(final RequestCallback callback) {

        // Needs the user id stored by register or login; -1 is treated as "none stored" and gives
        // a parameter error.
        int userId = wlbPreferencesHelper.getUserIdTemp();
        if (userId == -1) {
            callback.error(errorParameter());
            return;
        }

        // The id is sent as a string with a fixed true flag; the response is passed on without
        // changing stored state.
        this.accountService.confirmationCode(String.valueOf(userId), true)
                .enqueue(new Callback<ConfirmationCodeResponse>(){
            @Override
            public void onResponse(Call<ConfirmationCodeResponse> call, Response<ConfirmationCodeResponse> response) {
                if (response.code() == 200 && response.body() != null) {
                    callback.success(response.body());
                } else {

                    callback.error(error(response));
                }
            }

            @Override
            public void onFailure(Call<ConfirmationCodeResponse> call, Throwable t) {
                callback.error(errorOnFailure());
            }
        });
    }

    @Override
    public void exit() {

        // 一時データをすべて削除
        deleteTempRegisterData();

        // ステータスが０に設定
        wlbPreferencesHelper.deleteAccountStatus();
        // The access token is kept, unlike logout in WlbApiAuthorisedImplement, so an authorised
        // gateway built afterwards still finds it.
        wlbPreferencesHelper.deleteUserIdTemp();
    }

    /**
     * Stores what confirm and autoLogin will need: user id and status when present, the username
     * as typed, and the password only when auto-login is enabled.
     */
    private void setTempRegisterDataFromLogin(HashMap<String, String> map, LoginResponse loginResponse) {

        if (loginResponse.getUserId() != null) {
            wlbPreferencesHelper.setUserIdTemp(loginResponse.getUserId());
        }
        if (loginResponse.getRegistrationStatus() != null) {
            wlbPreferencesHelper.setAccountStatus(loginResponse.getRegistrationStatus());
        }

        String usernameTemp = map.get("username");
        wlbPreferencesHelper.setUsernameTemp(usernameTemp);
        if (useAutologin == true) {

            String passwordTemp = map.get("password");
            wlbPreferencesHelper.setPasswordTemp(passwordTemp);
        }
    }

    /**
     * Same as the login variant, except that the username is whichever of email or phone number
     * register sent; the map holds exactly one of them.
     */
    private void setTempRegisterData(HashMap<String, String> map, RegisterResponse registerResponse) {

        if (registerResponse.getUserId() != null) {
            wlbPreferencesHelper.setUserIdTemp(registerResponse.getUserId());
        }
        if (registerResponse.getStatus() != null) {

            wlbPreferencesHelper.setAccountStatus(registerResponse.getStatus());
        }

        String usernameTemp = map.get("email");
        if (usernameTemp == null) {
            usernameTemp = map.get("phoneno");
        }
        wlbPreferencesHelper.setUsernameTemp(usernameTemp);
        if (useAutologin == true) {
            String passwordTemp = map.get("password");
            wlbPreferencesHelper.setPasswordTemp(passwordTemp);
        }
    }

    /**
     * Removes only the username and password; the user id, status and token remain.
     */
    private void deleteTempRegisterData() {
        wlbPreferencesHelper.deleteUsernameTemp();
        wlbPreferencesHelper.deletePasswordTemp();
    }

    /**
     * The status becomes confirmed only when a token came back, so a login without a token leaves
     * the stored status unchanged, while the user id is saved either way.
     */
    private void saveAceessTokenLocal(LoginResponse loginResponse) {
        String token = loginResponse.getAccessToken();
        if (token != null) {
            wlbPreferencesHelper.setAccessToken(token);
            wlbPreferencesHelper.setAccountStatus(WlbAccount.AuthStatus.confirmed);
        }
        if (loginResponse.getUserId() != null) {

            wlbPreferencesHelper.setUserIdTemp(loginResponse.getUserId());
        }
    }

    private boolean isNumber(String str){
        return str.matches("[0-9]+");
    }

    /**
     * Empty body; authStatus calls it, and it changes nothing.
     */
    private void checkPreferenceForDebug() {
    }

}
