/*
 * Loads one year's symptom records for the calendar list and hands them to the view through
 * displayList. When isLogin() is false the records come straight from the local Realm store;
 * otherwise they are fetched from the API, and each SymptomResponse is copied into a new Symptom
 * model with its photos and body-part relations. The network call runs on the io scheduler,
 * delivers on the main thread, and is added to compositeDisposable, with the view's loading
 * indicator shown for its duration.
 */
package com.welvovan.hae.ui.calendar.list;

import android.content.Context;

import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.repository.models.SymptomResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CalendarListPresenter extends BasePresenter {
    /**
     * Receives the list, the loading state and errors; set once in the constructor.
     */
    private CalendarListView calendarView;

    /**
     * Used only to obtain the API interface on the server path.
     */
    private Context context;

    CalendarListPresenter(Context context, CalendarListView calendarView) {
        this.context = context;
        this.calendarView = calendarView;
    }


    /**
     * On the local path displayList is called at once; on the server path it is called only after
     * a non-null response arrives, and not on error.
     */
    public void setListData(int year) {
        if (!isLogin()) {
            // The RealmResults go to the view unchanged.
            RealmResults<Symptom> symptoms = RealmManager.getRealmManager().getAllSymptomInYear(year);
            calendarView.displayList(symptoms);
        } else {
            getSymptomFromServer(year);

        }
    }

    private void getSymptomFromServer(int year) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        // The retry lambda handed to handleError calls this method again with the same year.
        compositeDisposable.add(apiInterface
                .getSymptomByYear(year)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> calendarView.showLoading())
                .doFinally(() -> calendarView.hiddenLoading())
                .subscribe((response -> {
                            if (response != null) {
                                setListDataFromServer(response.getData());
                            }
                        }),
                        error -> handleError(error, true, calendarView, view -> getSymptomFromServer(year))));
    }

    /**
     * A null list still yields a displayList call with an empty list. Otherwise the order is kept:
     * two responses give two Symptom objects in the same order.
     */
    private void setListDataFromServer(List<SymptomResponse> symptomResponseList) {
        List<Symptom> symptomList = new ArrayList<>();
        if (symptomResponseList == null) {
            calendarView.displayList(symptomList);
            return;
        }
        for (SymptomResponse response : symptomResponseList) {
            Symptom symptom = new Symptom();
            // New lists are built for each symptom and are not written to Realm here.
            RealmList<SymptomPhoto> photos = new RealmList<>();
            RealmList<SymptomPartRelation> symptomPartRelations = new RealmList<>();

            symptom.setId(response.getId());
            symptom.setSeizureStartDate(response.getSeizureStartDate());
            symptom.setSeizureEndDate(response.getSeizureEndDate());
            symptom.setPainLevel(response.getPainLevel());
            symptom.setTreatmentFlag(response.getTreatmentFlag());
            symptom.setTreatmentStartDate(response.getTreatmentStartDate());
            symptom.setTreatmentAgreeFlag(response.getTreatmentAgreeFlag());
            symptom.setPreSymptomFlag(response.getPreSymptomFlag());
            symptom.setTimePreSymptomId(response.getTimePreSymptomId());
            symptom.setMemo(response.getMemo());
            symptom.setSynchronizeFlag(response.getSynchronizeFlag());
            symptom.setCreated(response.getCreated());
            symptom.setModified(response.getModified());

            // When photos are null or empty the symptom gets an empty list, never null.
            if (response.getPhotoList() != null && response.getPhotoList().size() > 0) {
                for (SymptomResponse.PhotoList photo : response.getPhotoList()) {
                    SymptomPhoto symptomPhoto = new SymptomPhoto();
                    symptomPhoto.setId(photo.getId());
                    // The server file name becomes the sync link and the thumbnail the sync
                    // thumbnail.
                    symptomPhoto.setImageSyncLink(photo.getFileName());
                    symptomPhoto.setImageSyncThumbnail(photo.getThumbnail());
                    photos.add(symptomPhoto);
                }
            }

            if (response.getSymptomPartRelations() != null && response.getSymptomPartRelations().size() > 0) {
                for (SymptomResponse.SymptomPartRelation symptomPartRelation : response.getSymptomPartRelations()) {
                    // Only partDetailId is copied; the relation's other fields keep their
                    // defaults.
                    SymptomPartRelation partRelation = new SymptomPartRelation();
                    partRelation.setPartDetailId(symptomPartRelation.getPartDetailId());
                    symptomPartRelations.add(partRelation);
                }
            }
            symptom.setSymptomPhotos(photos);
            symptom.setSymptomPartRelations(symptomPartRelations);
            symptomList.add(symptom);
        }
        calendarView.displayList(symptomList);
    }
}
