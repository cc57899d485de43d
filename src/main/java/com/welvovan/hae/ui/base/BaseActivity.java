/*
 * Provides the shared base for the app's screens: showing and hiding a loading indicator, building
 * error dialogs from an ErrorResponse or raw text, and prompting re-login when a "403" event
 * arrives. onCreate subscribes to that event through ShareData and onDestroy clears the
 * subscription, so only living activities react. showDialogAuthorized uses the
 * isShowingDialogAuthenticator flag to avoid stacking prompts. onPause tears down the loading
 * dialog. Subclasses supply initView and initData.
 */
package com.welvovan.hae.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvovan.hae.R;
import com.welvovan.hae.repository.models.ErrorResponse;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.HaeDialog;
import com.welvovan.hae.ui.dialog.LoadingDialog;
import com.welvovan.hae.ui.dialog.SymptomExplainDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.rx.ShareData;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static and public, so one value is shared by every activity in the process; this class only
     * writes it, through setLastVisibleActivity, and never reads it.
     */
    public static String lastVisibleActivity = "";
    /**
     * Holds the "403" subscription made in onCreate, so onDestroy can drop it.
     */
    protected final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Set just after the re-login dialog is shown and reset by its save and close callbacks, so
     * repeated "403" events while it is open are ignored.
     */
    boolean isShowingDialogAuthenticator = false;

    public static void setLastVisibleActivity(String lastVisibleActivity) {
        BaseActivity.lastVisibleActivity = lastVisibleActivity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is posted by BasePresenter.handleError on a TokenException. Every activity
        // subscribes until it is destroyed, so each one still alive reacts.
        disposable.add(ShareData.getDefault().onEvent("403")
                .subscribe(event -> {
                    // This activity is passed as the context that onClose later uses to log the
                    // account out.
                    showDialogAuthorized(BaseActivity.this);
                }));
    }

    @Override
    protected void onDestroy() {
        // clear() disposes the held subscriptions but leaves the container usable; it runs before
        // super so no event reaches an activity that is being torn down.
        disposable.clear();
        super.onDestroy();
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * Reads the stored login flag through Prefs with the application context rather than the
     * activity.
     */
    protected boolean isLogin() {
        Prefs prefs = Prefs.with(getApplicationContext());
        return prefs.getIsLogin();
    }

    /**
     * Both loading calls go through LoadingDialog.getInstance with this activity; onPause destroys
     * it, so a spinner never outlives the activity leaving the foreground.
     */
    public void showLoading() {
        LoadingDialog.getInstance(this).show();
    }

    public void hiddenLoading() {
        LoadingDialog.getInstance(this).hidden();
    }

    /**
     * The four ErrorResponse overloads build the same HaeDialog: a shared title, a case-specific
     * message, the error code formatted into sync_error_code and a retry button wired to listener.
     * Only the message resource differs; this one is for no connection.
     */
    public void showErrorNetWorkDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(this,
                getString(R.string.have_error),
                getString(R.string.no_internet_connection),
                getString(R.string.sync_error_code, message.getErrorCode()),
                getString(R.string.sync_button_retry),
                listener,
                null,
                null,
                false)
                .showErrorNetwork();
    }

    /**
     * BasePresenter.handleError routes IOException failures here with code LE0002.
     */
    public void showErrorTimeOutDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(this,
                getString(R.string.have_error),
                getString(R.string.internet_timeout),
                getString(R.string.sync_error_code, message.getErrorCode()),
                getString(R.string.sync_button_retry),
                listener,
                null,
                null,
                false)
                .showErrorNetwork();
    }

    /**
     * handleError routes throwables that match no other branch here, with code LE0001.
     */
    public void showOtherErrorDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(this,
                getString(R.string.have_error),
                getString(R.string.other_error),
                getString(R.string.sync_error_code, message.getErrorCode()),
                getString(R.string.sync_button_retry),
                listener,
                null,
                null,
                false)
                .showErrorNetwork();
    }

    /**
     * Used for HTTP failures; the text is the generic sync message, so the server's own message is
     * not shown, only its code.
     */
    public void showErrorDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(this,
                getString(R.string.have_error),
                getString(R.string.sync_message_error),
                getString(R.string.sync_error_code, message.getErrorCode()),
                getString(R.string.sync_button_retry),
                listener,
                null,
                null,
                false)
                .showErrorNetwork();
    }

    /**
     * Caller supplies both code and text; the button reads OK and has no listener, so tapping it
     * does nothing more.
     */
    public void showErrorDialog(String errorCode, String message) {
        new HaeDialog(this,
                getString(R.string.have_error),
                message,
                getString(R.string.sync_error_code, errorCode),
                getString(R.string.ok),
                null,
                null,
                null,
                false)
                .showErrorNetwork();
    }

    /**
     * Hard-codes LE0001, the code handleError assigns on lost connectivity, so callers can show it
     * without an ErrorResponse.
     */
    public void showErrorNetworkDialog(View.OnClickListener onClickListener) {
        new HaeDialog(this,
                getString(R.string.have_error),
                getString(R.string.no_internet_connection),
                getString(R.string.sync_error_code, "LE0001"),
                getString(R.string.sync_button_retry),
                onClickListener,
                null,
                null,
                false)
                .showErrorNetwork();
    }

    /**
     * A plain message alert shown through the fragment manager; both callbacks are empty, so
     * dismissing it has no side effect.
     */
    public void showErrorDialog(String mess) {
        new AppAlertDialog.Builder(getSupportFragmentManager())
                .visibleCloseButton(true)
                .centerMessage(true)
                .message(mess)
                .confirmText(getString(R.string.ok))
                .setOnActionListener(new AppAlertDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build()
                .show();
    }

    /**
     * Save opens the login screen; close logs the account out in Prefs and returns to
     * MainActivity.
     */
    public void showDialogAuthorized(Context context) {
        if (isShowingDialogAuthenticator) {
            return;
        }
        new SymptomExplainDialog.Builder(getSupportFragmentManager())
                .title(getString(R.string.title_dialog_authorized))
                .message(getString(R.string.content_dialog_authorized))
                .visibleTitleSub(false)
                .visibleIvClose(true)
                .saveText(getString(R.string.transition_to_the_login_screen))
                .setOnActionListener(new SymptomExplainDialog.OnActionListener() {
                    @Override
                    public void onSave(int i, String input) {
                        isShowingDialogAuthenticator = false;
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                    }

                    @Override
                    public void onClose(int i) {
                        isShowingDialogAuthenticator = false;
                        Prefs.with(context)
                                .logoutAccount();
                        // When already in MainActivity it navigates in place with navigate(0)
                        // instead of starting a second MainActivity on top of itself.
                        if (BaseActivity.this instanceof MainActivity) {
                            ((MainActivity) BaseActivity.this).navigate(0);
                        } else {
                            startActivity(new Intent(BaseActivity.this, MainActivity.class));
                        }
                    }

                    @Override
                    public void onDelete(int i) {

                    }
                })
                .build()
                .show();
        // Set after show(), so the flag stays true until onSave or onClose runs.
        isShowingDialogAuthenticator = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoadingDialog.getInstance(this).destroyLoadingDialog();
    }
}
