/*
 * Registers a new account. Each field is checked on its own, and its state goes to the view, so an
 * id error and a password error can show at once. Only when both are valid does it call the
 * gateway's register, with the id passed as an email or as a phone number. On success the id is
 * stored in Prefs for the later confirmation and autoLogin.
 */
package com.welvovan.hae.ui.account.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.Prefs;

import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;

/**
 * Checks the id (an email address or a mobile number) and the password, then registers the
 * account with the gateway, which sends a confirmation code to the id.
 */
public class RegisterAccountPresenter extends BasePresenter {
    /**
     * matches() must cover the whole string: a 0 and then 9 or 10 digits, 10 or 11 digits in all.
     * For example "09012345678" passes, but "9012345678" fails because it has no leading 0.
     */
    private static final String PHONE = "0[0-9]{9,10}";
    /**
     * The three lookaheads need a lowercase letter, an uppercase letter and a digit somewhere, and
     * .{8,} needs at least 8 characters. "Abcdefg1" passes; "abcdefg1" fails because it has no
     * uppercase letter.
     */
    private static final String PASSWORD = "(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{8,}";

    private final RegisterView view;
    private final Context context;

    public RegisterAccountPresenter(RegisterView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void registerAccount(String id, String password) {
        boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(id).matches();
        boolean validId = isEmail || id.matches(PHONE);
        // An empty id also fails both patterns. The empty test comes first, so the empty message
        // wins over the format error.
        if (TextUtils.isEmpty(id)) {
            view.showEmptyId();
        } else if (!validId) {
            view.showErrorId();
        } else {
            view.showSuccessID();
        }
        boolean validPassword = password.matches(PASSWORD);
        if (TextUtils.isEmpty(password)) {
            view.showEmptyPassword();
        } else if (!validPassword) {
            view.showErrorPassword();
        } else {
            view.showSuccessPassword();
        }
        // Returns only after both fields have reported their state, so the user sees every problem
        // at once.
        if (!validId || !validPassword) {
            return;
        }
        // An email goes in the first argument and a phone number in the second; the other is null.
        HAEApplication.getInstance().getWlbAccount().register(isEmail ? id : null, isEmail ? null : id, password,
                new WlbAccount.RequestCallback() {
                    @Override
                    public void success(RegisterResponse response) {
                        Prefs.with(context).setId(id);
                        view.registerSuccess(context.getString(R.string.register_success_title),
                                context.getString(R.string.register_success_message));
                    }

                    @Override
                    public void success(ConfirmResponse response) {
                    }

                    @Override
                    public void success(LoginResponse response) {
                    }

                    @Override
                    public void success(ConfirmationCodeResponse response) {
                    }

                    @Override
                    public void error(WlbError error) {
                        // Code 400 is shown as the id being taken; any other code keeps the
                        // gateway's message.
                        view.registerFailure(error.getErrorCode(), "400".equals(error.getErrorCode())
                                ? context.getString(R.string.register_id_taken) : error.getErrorMessage());
                    }
                });
    }
}
