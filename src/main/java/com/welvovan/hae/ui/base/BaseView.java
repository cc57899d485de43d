/*
 * Lists the loading and error-dialog calls that BasePresenter.handleError makes on a screen; each
 * ErrorResponse method gets the parsed error and a retry listener.
 */
package com.welvovan.hae.ui.base;

import android.view.View;

import com.welvovan.hae.repository.models.ErrorResponse;

public interface BaseView {
    void showLoading();

    void hiddenLoading();

    void showErrorNetWorkDialog(ErrorResponse message, View.OnClickListener listener);

    void showErrorTimeOutDialog(ErrorResponse message, View.OnClickListener listener);

    void showOtherErrorDialog(ErrorResponse message, View.OnClickListener listener);

    void showErrorDialog(ErrorResponse message, View.OnClickListener listener);
}
