/*
 * Callbacks RegistrationPresenter uses to fill in the account id and stored user, and to report a
 * successful profile update.
 */
package com.welvovan.hae.ui.account.detail;

import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.base.BaseView;

public interface RegistrationView extends BaseView {
    void setId(String id);
    void setUserInfo(UserInfoResponse user);
    void updateUserSuccess(UserInfoResponse user);
}
