/*
 * Callbacks through which the registration screen shows results: success, failure, per-field error
 * and empty-input states, and per-field resets.
 */
package com.welvovan.hae.ui.account.register;

public interface RegisterView {
    void registerSuccess(String title, String message);

    void registerFailure(String code, String message);

    void showErrorId();

    void showErrorPassword();

    void showEmptyId();

    void showEmptyPassword();

    void showSuccessID();

    void showSuccessPassword();

}
