/*
 * Logs in in two steps and stores what each step returns. login and autoLogin share one gateway
 * callback made by callback(id), which captures the id. That callback either sends the user to
 * confirm the code or chains into loginHAE. loginHAE posts the gateway token to the HAE back end
 * on an io thread and gets the reply on the main thread. It then stores both tokens, the id and
 * the login flags, and reports whether local records wait to be uploaded. Loading is shown at the
 * start and hidden on each way out: confirmation, gateway error, or doFinally.
 */
package com.welvovan.hae.ui.account.login;

import android.content.Context;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HAECardHelper;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.MemberHelper;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.Prefs;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;

/**
 * Logs in at the account gateway, then at the HAE back end with the gateway's token, and keeps
 * both tokens. An account whose code is not yet confirmed is sent to confirm it.
 */
public class LoginPresenter extends BasePresenter {
    private final LoginView view;
    private final Context context;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void login(String id, String password) {
        view.showLoading();
        // The id is not stored yet. The callback captures it and saves it only after the gateway
        // answers.
        HAEApplication.getInstance().getWlbAccount().login(id, password, callback(id));
    }

    /**
     * Logs in with the id and password the gateway's SDK kept when the account was registered;
     * the id kept in Prefs stays.
     */
    public void autoLogin() {
        view.showLoading();
        // Passes the id already in Prefs, so a successful login writes the same id back.
        HAEApplication.getInstance().getWlbAccount().autoLogin(callback(Prefs.with(context).getId()));
    }

    private WlbAccount.RequestCallback callback(String id) {
        return new WlbAccount.RequestCallback() {
            @Override
            public void success(LoginResponse response) {
                // Boxing the constant and calling equals compares by value. It is false when the
                // response status is null, so such a response goes on to the HAE login. Only a
                // status equal to "registered" is sent to confirm the code.
                if (Integer.valueOf(WlbAccount.AuthStatus.registered).equals(response.getRegistrationStatus())) {
                    view.hiddenLoading();
                    // Stores the id now, so it is there for the confirmation and the later
                    // autoLogin.
                    Prefs.with(context).setId(id);
                    view.showConfirmCode();
                } else {
                    loginHAE(id, response.getAccessToken());
                }
            }

            // RequestCallback has one success method per gateway response type. This login path
            // handles only LoginResponse, and the other overloads are left empty.
            @Override
            public void success(RegisterResponse response) {
            }

            @Override
            public void success(ConfirmResponse response) {
            }

            @Override
            public void success(ConfirmationCodeResponse response) {
            }

            @Override
            public void error(WlbError error) {
                view.hiddenLoading();
                // The raw code is passed on so each view can choose between inline text and a
                // dialog. Only 401 gets the app's own login_failed text.
                view.loginFailure(error.getErrorCode(), "401".equals(error.getErrorCode())
                        ? context.getString(R.string.login_failed) : error.getErrorMessage());
            }
        };
    }

    private void loginHAE(String id, String gatewayToken) {
        Map<String, Object> body = new HashMap<>();
        body.put("access_token", gatewayToken);
        // The subscription goes into BasePresenter's compositeDisposable. The request runs on the
        // io scheduler, and the reply comes on the main thread because the handlers touch the
        // view. doFinally hides loading after success, after error or on disposal. An error goes
        // to handleError, whose retry repeats loginHAE with the same id and gateway token.
        compositeDisposable.add(RetrofitClient.getApiInterface(context).loginHAE(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(view::hiddenLoading)
                .subscribe(response -> {
                    Prefs prefs = Prefs.with(context);
                    // The gateway token is saved only after the back end has accepted it, together
                    // with the HAE token.
                    prefs.setAccessTokenWelvovan(gatewayToken);
                    prefs.setAccessTokenHAE(response.getData().getAccessTokenHAE());
                    prefs.setId(id);
                    // The profile cached for the account screens may be another account's.
                    prefs.setUser(null);
                    prefs.setFirstLogin(response.getData().isFirstLogin());
                    // The logged-in flag is set last, after the tokens and the id are in place.
                    prefs.setIsLogin(true);
                    view.loginSuccess(hasLocalData());
                }, error -> handleError(error, true, view, v -> loginHAE(id, gatewayToken))));
    }

    /**
     * Whether records kept on the phone while logged out are waiting to be uploaded.
     */
    private static boolean hasLocalData() {
        // Returns true as soon as any of the six stores holds something. That means symptoms, QOL
        // data, appointments or members that are not empty, or a HAE card or push setting that is
        // present.
        return !RealmManager.getRealmManager().getAllSymptom().isEmpty()
                || !QOLHelper.getInstance().getAllQOLData().isEmpty()
                || !HospitalAppointmentHelper.getsInstance().getAllAppointment().isEmpty()
                || HAECardHelper.getsInstance().getHaeCard() != null
                || SettingPushHelper.getsInstance().getSettingPush() != null
                || !MemberHelper.newInstance().getAllMember().isEmpty();
    }
}
