/*
 * Loads the card for HAECardView from the server when the user is logged in, otherwise from the
 * local HAECardHelper store. It keeps the last server response so that an edit can start from it.
 * Network requests are added to the inherited compositeDisposable and run on an IO thread.
 * Results, loading indicator changes and errors are delivered on the main thread.
 */
package com.welvovan.hae.ui.haecard;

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

public class HAECardPresenter extends BasePresenter {
    private HAECardView haeCardView;
    private Context context;
    private final HAECardHelper haeCardHelper = HAECardHelper.getsInstance();
    /**
     * Data from the last successful network load. It stays null for logged-out users and until a
     * load returns data.
     */
    private HAECardResponse haeCardResponse = null;
    HAECardPresenter(HAECardView haeCardView, Context context) {
        this.haeCardView = haeCardView;
        this.context = context;
    }

    /**
     * Logged-in users always get the server copy. Logged-out users get the stored card if one
     * exists, and the view is left unchanged when none does.
     */
    public void setHAECardInfo() {
        if(Prefs.with(this.context).getIsLogin()) {
            getHAECardNetWork();
        } else if(haeCardHelper.getHaeCard() != null && !Prefs.with(this.context).getIsLogin()) {
            haeCardView.setHAECardInfo(haeCardHelper.getHaeCard());
        }
    }

    private void getHAECardNetWork() {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(this.context);

        // The loading indicator appears on subscribe and is hidden in doFinally, so it goes away
        // after success, error or disposal. Errors go to handleError with a callback that re-runs
        // this same request.
        compositeDisposable.add(
                apiInterface
                        .getHAECard()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> haeCardView.showLoading())
                        .doFinally(haeCardView::hiddenLoading)
                        .subscribe(response -> {
                            // A null response or missing data is ignored: the view keeps its old
                            // text and the cached response is not replaced.
                            if(response != null && response.getData() != null) {
                                haeCardView.setHAECardInfo(new HAECard(
                                        response.getData().getTreatmentContent(),
                                        response.getData().getFacilityName(),
                                        response.getData().getClinicalDepartmentsName(),
                                        response.getData().getPhysicianName(),
                                        response.getData().getFacilityTel()
                                ));
                                // Cached after the view is updated, so that registerHAE can hand
                                // it to the edit screen.
                                this.haeCardResponse = response.getData();
                            }
                        }, e -> handleError(e, true, haeCardView, view -> getHAECardNetWork()))
        );
    }

    /**
     * Hands over whatever response is cached, possibly null, without reloading it.
     */
    public void registerHAE() {
        haeCardView.registerHAECard(this.haeCardResponse);
    }
}
