/*
 * Loads the user's account information for SettingAccountView. The request runs on the IO
 * scheduler and is delivered on the main thread. The loading indicator is shown on subscribe and
 * hidden in doFinally after success or error. Data from a non-null response is shown first and
 * then saved to Prefs, and errors go to BasePresenter.handleError with a retry that repeats the
 * same request.
 */
package com.welvovan.hae.ui.account.settingaccount;

import android.content.Context;

import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingAccountPresenter extends BasePresenter {
    private SettingAccountView settingAccountView;

    SettingAccountPresenter(SettingAccountView settingAccountView) {
        this.settingAccountView = settingAccountView;
    }

    private void getUserInfo(Context context) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        compositeDisposable.add(apiInterface.getUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> settingAccountView.showLoading())
                .doFinally(settingAccountView::hiddenLoading)
                .subscribe(baseUserInfoResponse -> {
                            if (baseUserInfoResponse != null) {
                                settingAccountView.getUserSuccess(baseUserInfoResponse.getData());
                                Prefs.with(context).setUser(baseUserInfoResponse.getData());
                            }
                        },
                        throwable -> handleError(throwable, true, settingAccountView,
                                view -> getUserInfo(context))));
    }

    /**
     * Entry point the fragment calls from onResume, so each resume starts a new request, and each
     * subscription is added to the inherited compositeDisposable.
     */
    public void getUser(Context context) {
        getUserInfo(context);
    }
}
