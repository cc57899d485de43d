/*
 * Runs the login screen. It checks the typed id and password and the network on the screen itself,
 * then hands the request to LoginPresenter. The presenter answers through the LoginView methods:
 * loginSuccess when both logins pass, showConfirmCode when the account still needs its code, and
 * loginFailure for errors. The upload step is a static method so that VerifyCodeActivity can run
 * the same upload after its own login. onDestroy clears this activity's subscriptions and releases
 * the presenter.
 */
package com.welvovan.hae.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvovan.hae.R;
import com.welvovan.hae.ui.account.register.RegisterAccountActivity;
import com.welvovan.hae.ui.account.verifycode.VerifyCodeActivity;
import com.welvovan.hae.ui.base.BaseActivity;
import com.welvovan.hae.ui.dialog.SynchronizedDataDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.Utils;

/**
 * Log in with the account's id and password. Records kept on the phone are then uploaded before
 * the main screen opens.
 */
public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {
    private EditText edtId;
    private EditText edtPassword;
    private TextView tvError;
    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    @Override
    public void initView() {
        edtId = findViewById(R.id.edt_id);
        edtPassword = findViewById(R.id.edt_password);
        tvError = findViewById(R.id.tv_error);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_go_register).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new LoginPresenter(this, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            String userId = edtId.getText().toString().trim();
            String password = edtPassword.getText().toString().trim();
            // Both values are trimmed first, so an entry of only spaces counts as empty. Then the
            // message shows inline and no request is sent.
            if (userId.isEmpty() || password.isEmpty()) {
                tvError.setText(R.string.login_empty);
                tvError.setVisibility(View.VISIBLE);
                return;
            }
            // With no network the dialog's listener does nothing. The login is dropped, and the
            // user has to tap again.
            if (!Utils.hasNetworkConnection(this)) {
                showErrorNetworkDialog(v -> {
                });
                return;
            }
            // Hides any message from an earlier failed attempt before the new request starts.
            tvError.setVisibility(View.GONE);
            presenter.login(userId, password);
        } else if (id == R.id.tv_go_register) {
            startActivity(new Intent(this, RegisterAccountActivity.class));
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    @Override
    public void loginSuccess(boolean hasLocalData) {
        if (!hasLocalData) {
            openMain();
            return;
        }
        // The result passed to the listener is not checked. The main screen opens once the sync
        // dialog calls back.
        upload(this, resultSync -> openMain());
    }

    /**
     * Uploads the records kept on the phone after a login, then hands over to the listener.
     */
    public static void upload(BaseActivity activity, SynchronizedDataDialog.OnActionListener listener) {
        // Takes any BaseActivity so other screens can run the same upload. The dialog is shown
        // through that activity's support fragment manager.
        new SynchronizedDataDialog.Builder(activity.getSupportFragmentManager())
                .title(activity.getString(R.string.sync_title))
                .message(activity.getString(R.string.sync_progress_message))
                .cancelable(false)
                .setOnActionListener(listener)
                .build()
                .show();
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops the
        // screens above it. finish() then removes the login screen, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showConfirmCode() {
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        // The account is registered but not confirmed. This extra makes VerifyCodeActivity ask the
        // gateway for a fresh code as soon as it opens.
        intent.putExtra("IS_RESEND_CODE", true);
        startActivity(intent);
    }

    @Override
    public void loginFailure(String code, String message) {
        // For 401 the presenter has already swapped the gateway text for the app's own
        // login_failed string, so it shows inline under the fields. Every other code gets a
        // dialog.
        if ("401".equals(code)) {
            tvError.setText(message);
            tvError.setVisibility(View.VISIBLE);
        } else {
            showErrorDialog(code, message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions held by BaseActivity, then releases the presenter.
        disposable.clear();
        presenter.onPresenterDestroyed();
    }
}
