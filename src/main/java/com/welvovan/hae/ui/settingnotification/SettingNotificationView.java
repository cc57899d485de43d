/*
 * Screen callbacks: switch between the OS-notifications-on and off layouts, and receive loaded
 * push settings.
 */
package com.welvovan.hae.ui.settingnotification;

import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.ui.base.BaseView;

public interface SettingNotificationView extends BaseView {
    void setUINotificationOff();
    void setUINotificationOn();
    void getPushSettingSuccess(SettingPush settingPush);
}
