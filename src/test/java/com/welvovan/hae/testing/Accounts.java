/*
 * Sets up tests that need a signed-in user. confirmed() must run first so the account exists and
 * is confirmed at the gateway. logIn() then drives the real login screen with the same fixed
 * credentials.
 */
package com.welvovan.hae.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.utils.Prefs;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;
import standin.StandInServer;

/** Test set-up: a confirmed account at the stand-in gateway, and a login through the login screen. */
public final class Accounts {
    public static final String ID = "user@mail.example";
    public static final String PASSWORD = "Passw0rd1";

    private Accounts() {
    }

    /** Registers and confirms an account through the gateway's SDK. */
    public static void confirmed(StandInServer server) throws Exception {
        // Successes and errors are recorded alike and never inspected; only the count of finished
        // requests is used.
        List<Object> results = new ArrayList<>();
        WlbAccount.RequestCallback callback = new WlbAccount.RequestCallback() {
            public void success(RegisterResponse response) { results.add(response); }
            public void success(ConfirmResponse response) { results.add(response); }
            public void success(LoginResponse response) { results.add(response); }
            public void success(ConfirmationCodeResponse response) { results.add(response); }
            public void error(WlbError error) { results.add(error); }
        };
        WlbAccount account = HAEApplication.getInstance().getWlbAccount();
        account.register(ID, null, PASSWORD, callback);
        Host.waitFor(() -> results.size() == 1);
        // Confirm must follow the finished register, because the server has no code for the
        // address until then.
        account.confirm(server.codeFor(ID), callback);
        Host.waitFor(() -> results.size() == 2);
    }

    /** Logs in through the login screen and hands back the screen. */
    public static LoginActivity logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.edt_id)).setText(ID);
        ((EditText) login.findViewById(R.id.edt_password)).setText(PASSWORD);
        // The click runs the screen's own checks and request, as a user's tap would.
        login.findViewById(R.id.btn_login).performClick();
        // Waiting on either condition lets the helper return whether the screen saves the login
        // flag or starts another activity.
        Host.waitFor(() -> Prefs.with(login).getIsLogin() || shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }
}
