/*
 * Callbacks the presenter uses to fill the form with stored data and report a successful save.
 */
package com.welvovan.hae.ui.account.editaccount;

import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.base.BaseView;

public interface EditAccountView extends BaseView {
    void setUserInfo(UserInfoResponse infoResponse);
    void updateUserSuccess(UserInfoResponse infoResponse);
}
