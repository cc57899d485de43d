/*
 * Fetches the choice lists and one attack, and writes or removes that attack, choosing storage on
 * each call by isLogin: Realm through SymptomHelper and RealmManager when logged out, the back end
 * through the API with RxJava when logged in. The view must call loadChoices before loadRecord,
 * because the parts list it fills is handed to the view and also used by partName to name each
 * loaded part. Server calls run on the io scheduler, answer on the main thread, show a loader
 * meanwhile, and on failure pass handleError a retry that repeats the same call. Local calls
 * answer the view synchronously.
 */
package com.welvovan.hae.ui.symptomrecord;

import android.content.Context;

import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.helper.SymptomHelper;
import com.welvovan.hae.data.db.model.PartDetail;
import com.welvovan.hae.data.db.model.PreSymptom;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.TimePreSymptom;
import com.welvovan.hae.data.db.model.UserMedication;
import com.welvovan.hae.model.SymptomItem;
import com.welvovan.hae.model.SymptomMedication;
import com.welvovan.hae.repository.models.PartResponse;
import com.welvovan.hae.repository.models.PreSymptomRequest;
import com.welvovan.hae.repository.models.SymptomDetailRequest;
import com.welvovan.hae.repository.models.SymptomDetailResponse;
import com.welvovan.hae.repository.models.SymptomRelationRequest;
import com.welvovan.hae.repository.models.SymptomRelationResponse;
import com.welvovan.hae.repository.models.TimePreSymptomResponse;
import com.welvovan.hae.repository.models.UserMedicationRequest;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.RLog;
import com.welvovan.hae.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

/**
 * Loads the choices (body parts, prodrome times, medication names) and one attack, and saves or
 * deletes it: in Realm while logged out, at the back end while logged in.
 */
class SymptomRecordPresenter extends BasePresenter {
    private final Context context;
    private final SymptomRecordView view;
    private final SymptomHelper helper = RealmManager.getRealmManager().getSymptomHelper();
    /**
     * Body-part choices, cleared and refilled by loadChoices; this same list object goes to the
     * view and is searched by partName.
     */
    private final List<SymptomMedication> parts = new ArrayList<>();

    /** One attack as the screen edits it. */
    static class Record {
        /**
         * -1 marks a record not yet stored; save and the activity branch on it.
         */
        int id = -1;
        Date start;
        Date end;
        Date treatmentStart;
        /**
         * 1 or 0, taken from the agree checkbox on save.
         */
        int treatmentAgree;
        int timePreSymptomId;
        /**
         * Empty by default so a new record starts with a memo string; a loaded record takes
         * whatever its source returns.
         */
        String memo = "";
        Date created;
        /**
         * Final, so the lists are only ever refilled in place; the activity's adapters hold
         * references to them.
         */
        final List<SymptomItem> parts = new ArrayList<>();
        final List<SymptomMedication> preSymptoms = new ArrayList<>();
        final List<SymptomMedication> medications = new ArrayList<>();

        /**
         * Copies the fields and list contents of other; the list objects stay the same, and the
         * items in them are shared with other, not cloned. other must not be this object, as clear
         * runs before addAll.
         */
        void set(Record other) {
            id = other.id;
            start = other.start;
            end = other.end;
            treatmentStart = other.treatmentStart;
            treatmentAgree = other.treatmentAgree;
            timePreSymptomId = other.timePreSymptomId;
            memo = other.memo;
            created = other.created;
            parts.clear();
            parts.addAll(other.parts);
            preSymptoms.clear();
            preSymptoms.addAll(other.preSymptoms);
            medications.clear();
            medications.addAll(other.medications);
        }
    }

    SymptomRecordPresenter(Context context, SymptomRecordView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Logged out, the choices come from Realm, the medication list holds only the blank entry, and
     * the view is answered at once.
     */
    void loadChoices() {
        if (!isLogin()) {
            parts.clear();
            // Parts and times are mapped to SymptomMedication id and name pairs, so both paths
            // hand the view the same types.
            for (PartDetail part : helper.getPartDetails(context)) {
                parts.add(new SymptomMedication(part.getId(), part.getName()));
            }
            List<SymptomMedication> times = new ArrayList<>();
            for (TimePreSymptom time : helper.getTimePreSymptoms(context)) {
                times.add(new SymptomMedication(time.getId(), time.getName()));
            }
            List<String> medications = new ArrayList<>();
            medications.add("");
            view.showChoices(parts, times, medications);
            return;
        }
        ApiInterface api = RetrofitClient.getApiInterface(context);
        // Three requests joined by two zipWith steps: the first fills parts as a side effect and
        // passes on the times, the second pairs them with medication names in an Object array. Two
        // server medications A and B give the list "", A, B. A failure of any request goes to
        // handleError, whose retry reruns the whole load.
        compositeDisposable.add(api.getPartDetail()
                .zipWith(api.getTimePreSymptom(), (partResponse, timeResponse) -> {
                    parts.clear();
                    for (PartResponse part : partResponse.getData()) {
                        parts.add(new SymptomMedication(part.getId(), part.getName()));
                    }
                    List<SymptomMedication> times = new ArrayList<>();
                    for (TimePreSymptomResponse time : timeResponse.getData()) {
                        times.add(new SymptomMedication(time.getId(), time.getName()));
                    }
                    return times;
                })
                .zipWith(api.getTomoMedication(), (times, medicationResponse) -> {
                    List<String> medications = new ArrayList<>();
                    medications.add("");
                    if (medicationResponse.getData() != null) {
                        medicationResponse.getData().forEach(medication -> medications.add(medication.getName()));
                    }
                    return new Object[]{times, medications};
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> view.showLoading())
                .doFinally(view::hiddenLoading)
                .subscribe(result -> {
                    // The casts follow the array order built above: times first, medication names
                    // second.
                    @SuppressWarnings("unchecked") List<SymptomMedication> times = (List<SymptomMedication>) result[0];
                    @SuppressWarnings("unchecked") List<String> medications = (List<String>) result[1];
                    view.showChoices(parts, times, medications);
                }, error -> handleError(error, true, view, v -> loadChoices())));
    }

    /**
     * Name of the part choice with this id, or an empty string when parts has no such entry, for
     * instance if it has not been filled yet.
     */
    private String partName(int partDetailId) {
        for (SymptomMedication part : parts) {
            if (part.getId() == partDetailId) {
                return part.getName();
            }
        }
        return "";
    }

    /**
     * Local records are read from Realm synchronously; an unknown id returns without calling the
     * view, so no record and no part checkboxes are shown.
     */
    void loadRecord(int id) {
        if (!isLogin()) {
            Symptom symptom = helper.getSymptomRecord(id);
            if (symptom == null) {
                return;
            }
            Record record = new Record();
            record.id = id;
            record.start = symptom.getSeizureStartDate();
            record.end = symptom.getSeizureEndDate();
            record.treatmentStart = symptom.getTreatmentStartDate();
            record.treatmentAgree = symptom.getTreatmentAgreeFlag();
            record.timePreSymptomId = symptom.getTimePreSymptomId();
            record.memo = symptom.getMemo();
            record.created = symptom.getCreated();
            for (SymptomPartRelation relation : helper.getSymptomRelationBySymptomId(id)) {
                // A missing pain level counts as 0.
                record.parts.add(new SymptomItem(relation.getPartDetailId(), partName(relation.getPartDetailId()),
                        relation.getPainLevel() == null ? 0 : relation.getPainLevel(), relation.getTreatmentFlag()));
            }
            for (PreSymptom preSymptom : helper.getPreSymptomBySymptomId(id)) {
                record.preSymptoms.add(new SymptomMedication(preSymptom.getId(), id, preSymptom.getName(), preSymptom.getCheckedFlag()));
            }
            for (UserMedication medication : helper.getUserMedicationBySymptomId(id)) {
                SymptomMedication item = new SymptomMedication(medication.getId(), id, medication.getName(), medication.getCheckedFlag());
                // A null tomo flag reads as false.
                item.setTomo(Boolean.TRUE.equals(medication.isTomo_medical()));
                record.medications.add(item);
            }
            view.showRecord(record);
            return;
        }
        compositeDisposable.add(RetrofitClient.getApiInterface(context).getSymptomDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> view.showLoading())
                .doFinally(view::hiddenLoading)
                .subscribe(response -> {
                    // A response without data leaves the view as it was.
                    if (response.getData() != null) {
                        view.showRecord(fromServer(response.getData()));
                    }
                }, error -> handleError(error, true, view, v -> loadRecord(id))));
    }

    /**
     * Server dates come as strings in DATE_TIME_FORMAT and are parsed back into Dates; prodromes
     * and medications keep only name, checked flag and, for medications, the tomo flag, without
     * ids.
     */
    private Record fromServer(SymptomDetailResponse response) {
        Record record = new Record();
        record.id = response.getId();
        record.start = TimeUtil.getTimeFormatJP(TimeUtil.DATE_TIME_FORMAT, response.getSeizureStartDate());
        record.end = TimeUtil.getTimeFormatJP(TimeUtil.DATE_TIME_FORMAT, response.getSeizureEndDate());
        record.treatmentStart = TimeUtil.getTimeFormatJP(TimeUtil.DATE_TIME_FORMAT, response.getTreatmentStartDate());
        record.treatmentAgree = response.getTreatmentAgreeFlag();
        record.timePreSymptomId = response.getTimePreSymptomId();
        record.memo = response.getMemo();
        record.created = TimeUtil.getTimeFormatJP(TimeUtil.DATE_TIME_FORMAT, response.getCreated());
        // Each list may be absent from the response, and then the record's list stays empty.
        if (response.getSymptomPartRelations() != null) {
            for (SymptomRelationResponse relation : response.getSymptomPartRelations()) {
                record.parts.add(new SymptomItem(relation.getPartDetailId(), partName(relation.getPartDetailId()),
                        relation.getPainLevel() == null ? 0 : relation.getPainLevel(), relation.getTreatmentFlag()));
            }
        }
        if (response.getPreSymptoms() != null) {
            for (PreSymptomRequest preSymptom : response.getPreSymptoms()) {
                record.preSymptoms.add(new SymptomMedication(preSymptom.getName(), preSymptom.getCheckedFlag()));
            }
        }
        if (response.getMedications() != null) {
            for (UserMedicationRequest medication : response.getMedications()) {
                SymptomMedication item = new SymptomMedication(medication.getName(), medication.getCheckedFlag());
                item.setTomo(Boolean.TRUE.equals(medication.getTomoMedicine()));
                record.medications.add(item);
            }
        }
        return record;
    }

    /**
     * A local save completes before savedRecord is called; a server save creates when id is
     * negative and updates otherwise, and a retry resends the same record.
     */
    void save(Record record) {
        if (!isLogin()) {
            saveLocal(record);
            view.savedRecord();
            return;
        }
        ApiInterface api = RetrofitClient.getApiInterface(context);
        SymptomDetailRequest request = toRequest(record);
        compositeDisposable.add((record.id < 0 ? api.createSymptom(request) : api.updateSymptom(record.id, request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> view.showLoading())
                .doFinally(view::hiddenLoading)
                .subscribe(response -> view.savedRecord(), error -> handleError(error, true, view, v -> save(record))));
    }

    /**
     * The attack with its part relations and medications, and its prodromes beside it, all at
     * sync_status 0 so that they are uploaded after login.
     */
    private void saveLocal(Record record) {
        RealmManager manager = RealmManager.getRealmManager();
        Date now = new Date();
        // An existing attack is reloaded and removeSymptomDetails is called for it before its rows
        // are rebuilt, keeping its id and created date; a new one takes the next free id and now
        // as its created date.
        Symptom symptom = record.id < 0 ? new Symptom() : helper.getSymptomRecord(record.id);
        if (record.id < 0) {
            symptom.setId(manager.getNextId(Symptom.class));
            symptom.setCreated(now);
        } else {
            helper.removeSymptomDetails(record.id);
        }
        int symptomId = symptom.getId();
        symptom.setSeizureStartDate(record.start);
        symptom.setSeizureEndDate(record.end);
        symptom.setTreatmentStartDate(record.treatmentStart);
        symptom.setTreatmentAgreeFlag(record.treatmentAgree);
        // Treatment is flagged by whether a treatment start was set, and prodromes by whether any
        // remain in the record.
        symptom.setTreatmentFlag(record.treatmentStart != null ? 1 : 0);
        symptom.setPreSymptomFlag(record.preSymptoms.isEmpty() ? 0 : 1);
        symptom.setTimePreSymptomId(record.timePreSymptomId);
        symptom.setMemo(record.memo);
        symptom.setModified(now);
        symptom.setSyncStatus(0);
        // The attack's pain level is the highest among its parts: parts at 2, 5 and 3 give 5, and
        // no parts give 0.
        int maxPain = 0;
        RealmList<SymptomPartRelation> relations = new RealmList<>();
        // One id is fetched and counted up locally through the loop: with next id 10 and three
        // parts the relations get 10, 11 and 12.
        int relationId = manager.getNextId(SymptomPartRelation.class);
        for (SymptomItem item : record.parts) {
            SymptomPartRelation relation = new SymptomPartRelation();
            relation.setId(relationId++);
            relation.setSymptomId(symptomId);
            relation.setPartDetailId(item.getPartDetailId());
            relation.setPainLevel(item.getPainLevel());
            relation.setTreatmentFlag(item.getTreatmentFlag());
            relation.setCreated(now);
            relation.setModified(now);
            relations.add(relation);
            maxPain = Math.max(maxPain, item.getPainLevel());
        }
        symptom.setPainLevel(maxPain);
        symptom.setSymptomPartRelations(relations);
        RealmList<UserMedication> medications = new RealmList<>();
        int medicationId = manager.getNextId(UserMedication.class);
        for (SymptomMedication item : record.medications) {
            UserMedication medication = new UserMedication();
            medication.setId(medicationId++);
            medication.setSymptomId(symptomId);
            medication.setName(item.getName());
            medication.setCheckedFlag(item.getCheckedFlag());
            medication.setTomo_medical(Boolean.TRUE.equals(item.isTomo()));
            medication.setCreated(now);
            medication.setModified(now);
            medications.add(medication);
        }
        symptom.setSymptomUserMedications(medications);
        // Writes the attack with its relations and medications; prodromes are not attached to it
        // and are stored separately below.
        helper.updateRecord(symptom);
        // Prodrome ids are taken the same way, counting up from one fetched id.
        int preSymptomId = manager.getNextId(PreSymptom.class);
        List<PreSymptom> preSymptoms = new ArrayList<>();
        for (SymptomMedication item : record.preSymptoms) {
            PreSymptom preSymptom = new PreSymptom();
            preSymptom.setId(preSymptomId++);
            preSymptom.setSymptomId(symptomId);
            preSymptom.setName(item.getName());
            preSymptom.setCheckedFlag(item.getCheckedFlag());
            preSymptom.setCreated(now);
            preSymptom.setModified(now);
            preSymptoms.add(preSymptom);
        }
        // Each prodrome is inserted or updated in one transaction of its own, after the attack is
        // written.
        manager.getRealm().executeTransaction(realm -> {
            for (PreSymptom preSymptom : preSymptoms) {
                realm.insertOrUpdate(preSymptom);
            }
        });
    }

    /**
     * Derives the same treatment flag, prodrome flag and maximum pain level as saveLocal, but
     * sends dates as strings and no ids for relations, prodromes or medications.
     */
    private SymptomDetailRequest toRequest(Record record) {
        SymptomDetailRequest request = new SymptomDetailRequest();
        request.setSeizureStartDate(format(record.start));
        request.setSeizureEndDate(format(record.end));
        request.setTreatmentStartDate(format(record.treatmentStart));
        request.setTreatmentFlag(record.treatmentStart != null ? 1 : 0);
        request.setTreatmentAgreeFlag(record.treatmentAgree);
        request.setPreSymptomFlag(record.preSymptoms.isEmpty() ? 0 : 1);
        request.setTimePreSymptomId(record.timePreSymptomId);
        request.setMemo(record.memo);
        int maxPain = 0;
        List<SymptomRelationRequest> relations = new ArrayList<>();
        for (SymptomItem item : record.parts) {
            relations.add(new SymptomRelationRequest(null, item.getPartDetailId(), item.getTreatmentFlag(), item.getPainLevel()));
            maxPain = Math.max(maxPain, item.getPainLevel());
        }
        request.setPainLevel(maxPain);
        request.setSymptomPartRelations(relations);
        List<PreSymptomRequest> preSymptoms = new ArrayList<>();
        for (SymptomMedication item : record.preSymptoms) {
            PreSymptomRequest preSymptom = new PreSymptomRequest();
            preSymptom.setName(item.getName());
            preSymptom.setCheckedFlag(item.getCheckedFlag());
            preSymptoms.add(preSymptom);
        }
        request.setPreSymptoms(preSymptoms);
        List<UserMedicationRequest> medications = new ArrayList<>();
        for (SymptomMedication item : record.medications) {
            UserMedicationRequest medication = new UserMedicationRequest();
            medication.setName(item.getName());
            medication.setCheckedFlag(item.getCheckedFlag());
            medication.setTomoMedicine(Boolean.TRUE.equals(item.isTomo()));
            medications.add(medication);
        }
        request.setMedications(medications);
        return request;
    }

    private static String format(Date date) {
        // An unset date is sent as null, not as the empty string the activity shows.
        return date == null ? null : TimeUtil.getTimeFormatJP(TimeUtil.DATE_TIME_FORMAT, date);
    }

    /**
     * Logged out, the Realm record is removed and the view told at once; logged in, the error is
     * logged before handleError offers a retry of the same delete.
     */
    void delete(int id) {
        if (!isLogin()) {
            helper.removeSymptomRecord(id);
            view.deletedRecord();
            return;
        }
        compositeDisposable.add(RetrofitClient.getApiInterface(context).removeSymptomRecord(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> view.showLoading())
                .doFinally(view::hiddenLoading)
                .subscribe(response -> view.deletedRecord(), error -> {
                    RLog.e(error);
                    handleError(error, true, view, v -> delete(id));
                }));
    }
}
