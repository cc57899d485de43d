/*
 * Loads and saves the three push-notification flags and reports the app-level OS notification
 * switch to the view. It uses the server when Prefs says the user is logged in and the local
 * SettingPushHelper store otherwise. Server calls run on the IO scheduler, deliver on the main
 * thread, show loading while active and are kept in the base class's compositeDisposable. Loaded
 * settings, and settings the server echoes back after a save, reach the view through
 * getPushSettingSuccess as a SettingPush; a local save does not call back. Errors go to
 * handleError, with a retry callback for network calls and an empty one for local ones.
 */
package com.welvovan.hae.ui.settingnotification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.repository.models.SettingPushResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingNotificationPresenter extends BasePresenter {
    private Context context;
    private SettingNotificationView settingNotificationView;
    /**
     * Local store, used only on the logged-out paths.
     */
    private SettingPushHelper settingPushHelper = SettingPushHelper.getsInstance();

    SettingNotificationPresenter(SettingNotificationView settingNotificationView, Context context) {
        this.settingNotificationView = settingNotificationView;
        this.context = context;
    }


    // handle view
    public void setUINotification() {
        // NotificationManagerCompat reports whether the user has blocked notifications for this
        // whole app.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            settingNotificationView.setUINotificationOn();
        } else {
            settingNotificationView.setUINotificationOff();
        }
    }

    private void getSettingPush(Context context) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        compositeDisposable.add(
                apiInterface.getSettingPush()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> settingNotificationView.showLoading())
                        .doFinally(settingNotificationView::hiddenLoading)
                        .subscribe(settingPushResponseObjectBaseResponse -> {
                                    // A null body or null data is ignored, so the view keeps
                                    // whatever it showed before.
                                    if (settingPushResponseObjectBaseResponse != null
                                            && settingPushResponseObjectBaseResponse.getData() != null) {
                                        SettingPush setting = new SettingPush(settingPushResponseObjectBaseResponse.getData().getNextHospitalAppointment(),
                                                settingPushResponseObjectBaseResponse.getData().getQol(),
                                                settingPushResponseObjectBaseResponse.getData().getOther());
                                        settingNotificationView.getPushSettingSuccess(setting);
                                    }
                                },
                                throwable -> handleError(throwable, true, settingNotificationView,
                                        view -> SettingNotificationPresenter.this.getSettingPush(context))));
    }

    public void setSettingPush(Context context) {
        try {
            boolean isLogin = Prefs.with(context).getIsLogin();
            // The login flag is read on each call, so logging in or out between loads switches the
            // source.
            if (isLogin) {
                this.getSettingPush(context);
            } else {
                // With no stored row yet, an all-on row is written so the read below finds one on
                // first run.
                if (settingPushHelper.getSettingPush() == null) {
                    settingPushHelper.insertSettingPush(new SettingPush(1, 1, 1));
                }

                // Delivered synchronously, unlike the network path.
                settingNotificationView.getPushSettingSuccess(settingPushHelper.getSettingPush());
            }
        } catch (Throwable throwable) {
            // Local failures get an empty callback, so there is nothing to retry.
            handleError(throwable, true, settingNotificationView, view -> {
            });
        }
    }

    public void settingPush(Context context, SettingPushResponse currentSetting) {
        boolean isLogin = Prefs.with(context).getIsLogin();
        if (isLogin) {
            this.settingPushNetWork(context, currentSetting);
        } else {
            settingPushLocal(currentSetting);
        }
    }

    private void settingPushNetWork(Context context, SettingPushResponse currentSetting) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        compositeDisposable.add(
                apiInterface.setPushSetting(currentSetting)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> settingNotificationView.showLoading())
                        .doFinally(settingNotificationView::hiddenLoading)
                        .subscribe(settingPushResponseObjectBaseResponse -> {
                                    // The server's echoed setting is pushed back to the view,
                                    // which resets its copy and its toggles to what was stored.
                                    if (settingPushResponseObjectBaseResponse != null
                                            && settingPushResponseObjectBaseResponse.getData() != null) {
                                        settingNotificationView.getPushSettingSuccess(new SettingPush(
                                                settingPushResponseObjectBaseResponse.getData().getNextHospitalAppointment(),
                                                settingPushResponseObjectBaseResponse.getData().getQol(),
                                                settingPushResponseObjectBaseResponse.getData().getOther()));
                                    }
                                },
                                throwable -> handleError(throwable, true, settingNotificationView,
                                        view -> SettingNotificationPresenter.this.settingPushNetWork(context, currentSetting))));
    }

    private void settingPushLocal(@NonNull SettingPushResponse currentSetting) {
        try {
            // The flags are copied into a database SettingPush and written through
            // insertSettingPush; the view is not told, since its toggles already show the new
            // state.
            SettingPush settingPush = new SettingPush(currentSetting.getNextHospitalAppointment(),
                    currentSetting.getQol(), currentSetting.getOther());
            this.settingPushHelper.insertSettingPush(settingPush);
        } catch (Throwable throwable) {
            handleError(throwable, true, settingNotificationView, view -> {
            });
        }
    }
}
