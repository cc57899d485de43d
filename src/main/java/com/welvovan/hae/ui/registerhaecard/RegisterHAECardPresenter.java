/*
 * Saves an HAE card to the server when Prefs reports a login, or to the local database through
 * HAECardHelper otherwise, then reports success through the view. It also chooses the prefill: a
 * logged-in user sees the card passed in at construction, and a logged-out user sees the locally
 * stored card. Server requests run on the io scheduler, return on the main thread, show loading
 * while they run, and are held in BasePresenter's compositeDisposable.
 */
package com.welvovan.hae.ui.registerhaecard;

import android.content.Context;

import com.welvovan.hae.data.db.helper.HAECardHelper;
import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.repository.models.HAECardResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterHAECardPresenter extends BasePresenter {
    private RegisterHAECardView registerHAECardView;
    /**
     * Null when the activity had no logged-in user; used only by setHAECardInfo.
     */
    private HAECardResponse haeCardResponse;
    private Context context;
    private final HAECardHelper haeCardHelper = HAECardHelper.getsInstance();

    RegisterHAECardPresenter(RegisterHAECardView registerHAECardView,
                             Context context,
                             HAECardResponse haeCardResponse) {
        this.registerHAECardView = registerHAECardView;
        this.context = context;
        this.haeCardResponse = haeCardResponse;
    }

    /**
     * The login state is read on every call, not at construction, so it follows any change since
     * the screen opened.
     */
    public void registerHAECard(Context context, HAECardResponse haeCardResponse) {
        if (Prefs.with(context).getIsLogin()) {
            registerCardNetWork(context, haeCardResponse);
        } else {
            registerCardLocal(haeCardResponse);
        }
    }

    private void registerCardNetWork(Context context, HAECardResponse haeCardResponse) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        compositeDisposable.add(apiInterface.registerHAECard(haeCardResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(__ -> registerHAECardView.showLoading())
                .doFinally(registerHAECardView::hiddenLoading)
                .subscribe(result -> {
                    // A null result or null data calls neither success nor the error handler, so
                    // the screen stays as it is.
                    if (result != null && result.getData() != null) {
                        registerHAECardView.registerHAECardSuccess();
                    }
                }, throwable -> {
                    // The retry action repeats the same request with the same card data.
                    handleError(throwable, true, registerHAECardView,
                            view -> registerCardNetWork(context, haeCardResponse));
                }));
    }

    private void registerCardLocal(HAECardResponse haeCardResponse) {
        try {
            haeCardHelper.insertHaeCard(new HAECard(haeCardResponse.getTreatmentContent(),
                    haeCardResponse.getFacilityName(),
                    haeCardResponse.getClinicalDepartmentsName(),
                    haeCardResponse.getPhysicianName(),
                    haeCardResponse.getFacilityTel()));
            registerHAECardView.registerHAECardSuccess();
        } catch (Throwable t) {
            // A local failure gets an empty retry action, so retrying re-runs nothing.
            handleError(t, true, registerHAECardView,
                    view -> {
                    });
        }
    }

    public void setHAECardInfo() {
        // Logged in with no card passed shows nothing; logged out shows the stored card only when
        // one exists.
        if (Prefs.with(context).getIsLogin() && haeCardResponse != null) {
            registerHAECardView.setInfoHAECard(new HAECard(haeCardResponse.getTreatmentContent(),
                    haeCardResponse.getFacilityName(),
                    haeCardResponse.getClinicalDepartmentsName(),
                    haeCardResponse.getPhysicianName(),
                    haeCardResponse.getFacilityTel()));
        } else if (haeCardHelper.getHaeCard() != null && !Prefs.with(context).getIsLogin()) {
            registerHAECardView.setInfoHAECard(haeCardHelper.getHaeCard());
        }
    }
}
