/*
 * Turns any throwable from a request into an ErrorResponse with a code. Depending on the flag, it
 * can also report the error through a BaseView dialog. A TokenException posts the "403" event that
 * BaseActivity listens for. Subclasses add their subscriptions to compositeDisposable and call
 * onPresenterDestroyed to end them.
 */
package com.welvovan.hae.ui.base;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.repository.exception.TokenException;
import com.welvovan.hae.repository.models.BaseResponse;
import com.welvovan.hae.repository.models.ErrorResponse;
import com.welvovan.hae.repository.networks.NetworkCheckerInterceptor;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.rx.ShareData;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.Objects;

import retrofit2.HttpException;

public abstract class BasePresenter {

    /**
     * onPresenterDestroyed uses dispose rather than clear, so anything added afterwards is
     * disposed at once and the presenter is not meant to be reused.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void onPresenterDestroyed() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    protected boolean isLogin() {
        // Uses the application instance because a presenter holds no context of its own.
        Prefs prefs = Prefs.with(HAEApplication.getInstance());
        return prefs.getIsLogin();
    }

    /**
     * The branches are tested in order, so NoConnectivityException is matched before the broader
     * IOException check. The result is never null, and a dialog appears only when isAlertDialog is
     * true and baseView is non-null.
     */
    protected ErrorResponse handleError(Throwable error, boolean isAlertDialog, BaseView baseView, View.OnClickListener listener) {
        ErrorResponse baseErrorResponse = new ErrorResponse();
        if (error instanceof NetworkCheckerInterceptor.NoConnectivityException) {
            baseErrorResponse.setErrorCode("LE0001");
            baseErrorResponse.setErrorMessage(error.getMessage());
            if (isAlertDialog && baseView != null) {
                baseView.showErrorNetWorkDialog(baseErrorResponse, listener);
            }

        } else if (error instanceof IOException) {
            baseErrorResponse.setErrorCode("LE0002");
            baseErrorResponse.setErrorMessage(error.getMessage());
            if (isAlertDialog && baseView != null) {
                baseView.showErrorTimeOutDialog(baseErrorResponse, listener);
            }
        } else if (error instanceof HttpException) {
            HttpException e = (HttpException) error;
            try {
                // A null error body throws here and falls to the catch, which uses the HTTP status
                // as the code, e.g. 500 becomes "500".
                String jsonInString = Objects.requireNonNull(e.response().errorBody()).string();
                Gson gson = new GsonBuilder().create();
                BaseResponse baseResponse = gson.fromJson(jsonInString, BaseResponse.class);
                // A parsed error object replaces the whole result, message included; otherwise
                // only the status code is set and the message stays empty.
                if (baseResponse != null && baseResponse.getError() != null)
                    baseErrorResponse = baseResponse.getError();
                else baseErrorResponse.setErrorCode(String.valueOf(e.code()));
            } catch (Exception exception) {
                baseErrorResponse.setErrorCode(String.valueOf(e.code()));
                exception.printStackTrace();
            } finally {
                // E0005 is never shown in a dialog
                if ("E0005".equals(baseErrorResponse.getErrorCode()))
                    isAlertDialog = false;
            }
            if (isAlertDialog && baseView != null) {
                baseView.showErrorDialog(baseErrorResponse, listener);
            }
        } else if (error instanceof TokenException) {
            // This branch never shows a dialog, whatever isAlertDialog is.
            baseErrorResponse.setErrorCode("403");
            baseErrorResponse.setErrorMessage(error.getMessage());
            // Subscribers (BaseActivity) show the re-login dialog
            ShareData.getDefault().post("403");
        } else {
            // Unrecognised throwables get the same LE0001 code as lost connectivity but show the
            // "other error" dialog.
            baseErrorResponse.setErrorCode("LE0001");
            baseErrorResponse.setErrorMessage(error.getMessage());
            if (isAlertDialog && baseView != null) {
                baseView.showOtherErrorDialog(baseErrorResponse, listener);
            }
        }
        return baseErrorResponse;
    }
}
