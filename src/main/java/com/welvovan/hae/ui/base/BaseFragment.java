/*
 * Gives fragments the same loading and error-dialog helpers as BaseActivity, built on getContext()
 * and requireFragmentManager(), so they need the fragment to be attached. Fragments do not
 * subscribe to the "403" event. The disposable container follows the view's lifetime and is
 * cleared in onDestroyView. The loading dialog is destroyed in onDestroy.
 */
package com.welvovan.hae.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvovan.hae.R;
import com.welvovan.hae.repository.models.ErrorResponse;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.HaeDialog;
import com.welvovan.hae.ui.dialog.LoadingDialog;
import com.welvovan.hae.utils.Prefs;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment {
    /**
     * Static and public, so every fragment shares one value; this class only writes it through
     * setLastVisibleFragment.
     */
    public static String lastVisibleFragment = "";
    /**
     * Cleared in onDestroyView, so subscriptions tied to one view end with it; the container can
     * still take new ones if the fragment builds a new view.
     */
    protected final CompositeDisposable disposable = new CompositeDisposable();

    public static void setLastVisibleFragment(String lastVisibleFragment) {
        BaseFragment.lastVisibleFragment = lastVisibleFragment;

    }

    /**
     * Receives the fragment's inflated root view, unlike the activity version, which takes no
     * argument.
     */
    public abstract void initView(View view);

    public abstract void initData();

    protected boolean isLogin() {
        // getContext() returns null once the fragment is detached, so this is only meaningful
        // while attached.
        Prefs prefs = Prefs.with(getContext());
        return prefs.getIsLogin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, and clear() keeps the container reusable for a later view.
        disposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the loading dialog when the fragment itself is destroyed, not merely when its
        // view goes.
        LoadingDialog.getInstance(getContext()).destroyLoadingDialog();
    }

    public void showLoading() {
        // Show and hide look up LoadingDialog through getContext(), so they need an attached
        // fragment.
        LoadingDialog.getInstance(getContext()).show();
    }

    public void hiddenLoading() {
        LoadingDialog.getInstance(getContext()).hidden();
    }

    /**
     * Same four dialog builders as BaseActivity, using the fragment's context; only the message
     * resource differs between them.
     */
    public void showErrorNetWorkDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(getContext(),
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

    public void showErrorTimeOutDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(getContext(),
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

    public void showOtherErrorDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(getContext(),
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

    public void showErrorDialog(ErrorResponse message, View.OnClickListener listener) {
        new HaeDialog(getContext(),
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
     * requireFragmentManager() throws IllegalStateException if the fragment is not attached to a
     * fragment manager.
     */
    public void showErrorDialog(String mess) {
        new AppAlertDialog.Builder(requireFragmentManager())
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

}
