/*
 * Loads a year's QOL entries and passes them to the view's displayList. When not logged in, they
 * come straight from the local database through QOLHelper. Otherwise they come from the API, with
 * a loading indicator shown while the request runs. Errors go to handleError with a callback that
 * repeats the same request.
 */
package com.welvovan.hae.ui.calendar.qol;

import android.content.Context;

import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.repository.models.QOLListResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CalendarQolPresenter extends BasePresenter {

    private Context context;

    private CalendarQolView calendarQolView;

    CalendarQolPresenter(Context context, CalendarQolView calendarQolView) {
        this.context = context;
        this.calendarQolView = calendarQolView;
    }

    public void setListData(int year) {
        if (!isLogin()) {
            // The local query is synchronous, so the view is updated before this method returns.
            RealmResults<QOL> qolList = QOLHelper.getInstance().getAllQOLInYear(year);
            calendarQolView.displayList(qolList);
        } else {
            getQolFromServer(year);
        }
    }

    public void getQolFromServer(int year) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        // The request runs on the IO scheduler and is observed on the main thread, so every call
        // to the view happens on the UI thread. It is added to compositeDisposable from
        // BasePresenter.
        compositeDisposable.add(apiInterface.getQOLList(year)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> calendarQolView.showLoading())
                .doFinally(() -> calendarQolView.hiddenLoading())
                .subscribe(response -> {
                    // A null response updates nothing and leaves the current list on screen.
                    if (response != null) {
                        setQolDataFromServer(response.getData());
                    }
                }, throwable -> handleError(throwable, true, calendarQolView, v -> getQolFromServer(year)))
        );
    }

    private void setQolDataFromServer(List<QOLListResponse> dataList) {
        List<QOL> qolList = convertToQOLRealmObject(dataList);
        calendarQolView.displayList(qolList);
    }

    private List<QOL> convertToQOLRealmObject(List<QOLListResponse> rows) {
        List<QOL> qolList = new ArrayList<>();
        // A null data list gives an empty list, so the view still gets displayList and shows an
        // empty year.
        if (rows == null) return qolList;
        for (QOLListResponse row : rows) {
            QOL qol = new QOL();
            qol.setId(row.getId());
            // Only id, created and modified are copied. Both timestamps are parsed with this
            // pattern by TimeUtil.getTimeFormatJP.
            qol.setCreated(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", row.getCreated()));
            qol.setModified(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", row.getModified()));
            qolList.add(qol);
        }
        return qolList;
    }
}
