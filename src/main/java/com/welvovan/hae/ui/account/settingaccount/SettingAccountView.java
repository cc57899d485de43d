/*
 * Adds to BaseView the single callback that receives loaded account information.
 */
package com.welvovan.hae.ui.account.settingaccount;

import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.base.BaseView;

public interface SettingAccountView extends BaseView {
    void getUserSuccess(UserInfoResponse userInfoResponse);
}
