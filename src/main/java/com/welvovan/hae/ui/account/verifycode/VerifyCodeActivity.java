/*
 * Confirms a new account. One callback field serves both the confirm request and the resend
 * request. A ConfirmResponse chains into LoginPresenter.autoLogin, with this activity acting as
 * the LoginView. loginSuccess runs LoginActivity's upload when local records exist, then opens
 * RegistrationDetailActivity and passes IS_OPEN_REPORT on. When opened with IS_RESEND_CODE, it
 * asks for a new code straight away.
 */
package com.welvovan.hae.ui.account.verifycode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.account.detail.RegistrationDetailActivity;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.ui.account.login.LoginPresenter;
import com.welvovan.hae.ui.account.login.LoginView;
import com.welvovan.hae.ui.base.BaseActivity;

import jp.welvovan.oncology_sdk.core.WlbAccount;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;

/**
 * Confirms the code the gateway sent to the id, or sends a new one. Once confirmed it logs in with
 * the id and password the SDK kept, uploads what was kept on the phone, and opens the profile
 * details.
 */
public class VerifyCodeActivity extends BaseActivity implements LoginView, View.OnClickListener {
    private EditText edtCode;
    private TextView tvError;
    private boolean isOpenReport;
    private LoginPresenter loginPresenter;
    /**
     * The callback reads loginPresenter only when it fires. That is always after a request from
     * resendCode or onClick, and both run after initData has set the presenter.
     */
    private final WlbAccount.RequestCallback callback = new WlbAccount.RequestCallback() {
        @Override
        public void success(ConfirmResponse response) {
            // Loading stays on here. autoLogin shows it again and hides it on each of its
            // outcomes.
            loginPresenter.autoLogin();
        }

        @Override
        public void success(ConfirmationCodeResponse response) {
            // A new code was sent. The error TextView is reused to show this notice.
            hiddenLoading();
            tvError.setText(R.string.verify_code_sent);
            tvError.setVisibility(View.VISIBLE);
        }

        @Override
        public void success(RegisterResponse response) {
        }

        @Override
        public void success(LoginResponse response) {
        }

        @Override
        public void error(WlbError error) {
            hiddenLoading();
            // 400 means the code was wrong, shown inline; other errors get a dialog.
            if ("400".equals(error.getErrorCode())) {
                tvError.setText(R.string.verify_code_wrong);
                tvError.setVisibility(View.VISIBLE);
            } else {
                showErrorDialog(error.getErrorCode(), error.getErrorMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        initView();
        initData();
    }

    @Override
    public void initView() {
        edtCode = findViewById(R.id.edt_code);
        tvError = findViewById(R.id.tv_error);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.tv_resend).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Read once here and passed unchanged to the details screen.
        isOpenReport = getIntent().getBooleanExtra("IS_OPEN_REPORT", false);
        loginPresenter = new LoginPresenter(this, this);
        // Set by LoginActivity for an account that logged in unconfirmed, so a fresh code is
        // requested on arrival.
        if (getIntent().getBooleanExtra("IS_RESEND_CODE", false)) {
            resendCode();
        }
    }

    private void resendCode() {
        showLoading();
        HAEApplication.getInstance().getWlbAccount().confirmationCode(callback);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            String code = edtCode.getText().toString().trim();
            // Trimmed, so a code of only spaces counts as empty and nothing is sent.
            if (code.isEmpty()) {
                tvError.setText(R.string.verify_code_empty);
                tvError.setVisibility(View.VISIBLE);
                return;
            }
            tvError.setVisibility(View.GONE);
            showLoading();
            HAEApplication.getInstance().getWlbAccount().confirm(code, callback);
        } else if (id == R.id.tv_resend) {
            resendCode();
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void loginSuccess(boolean hasLocalData) {
        if (hasLocalData) {
            LoginActivity.upload(this, resultSync -> openDetails());
        } else {
            openDetails();
        }
    }

    private void openDetails() {
        Intent intent = new Intent(this, RegistrationDetailActivity.class);
        intent.putExtra("IS_OPEN_REPORT", isOpenReport);
        startActivity(intent);
        // finish() keeps Back on the details screen from returning here.
        finish();
    }

    @Override
    public void showConfirmCode() {
        // autoLogin found the account still unconfirmed after the confirm call, so this screen
        // treats it as a wrong code.
        tvError.setText(R.string.verify_code_wrong);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void loginFailure(String code, String message) {
        // Every failure goes to a dialog here, 401 included, because this screen has no id or
        // password fields.
        showErrorDialog(code, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.clear();
        loginPresenter.onPresenterDestroyed();
    }
}
