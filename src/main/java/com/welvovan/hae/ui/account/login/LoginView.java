/*
 * Calls a login presenter makes back to its screen: success, confirmation needed, failure.
 */
package com.welvovan.hae.ui.account.login;

import com.welvovan.hae.ui.base.BaseView;

public interface LoginView extends BaseView {
    void loginSuccess(boolean hasLocalData);

    void showConfirmCode();

    void loginFailure(String code, String message);
}
