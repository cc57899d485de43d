/*
 * Runs the app's local Realm queries from one lazily created instance, using the default
 * configuration that HAEApplication.onCreate installs, so it can only be used after that has run.
 * Upload works in batches: getNextIdForSyncData gives the lowest pending id, and the
 * getXRecordToSync methods return up to a fixed count of pending rows from that id. Pending means
 * sync_status 0. SymptomHelper is built here once and then reused for attack details.
 * deleteAllSymptom and insertQOLData each write in a single transaction.
 */
package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.PreSymptom;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.data.db.model.QOLQuestion;
import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.data.db.model.UserMedication;
import com.welvovan.hae.ui.sync.DataSyncPresent;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Owns the app's Realm and the queries shared by several screens: next ids, the records still to
 * upload (sync_status 0) in batches, the attacks of a year and the QOL seed data.
 */
public class RealmManager {
    /**
     * Created on the first getRealmManager call and kept for the rest of the process.
     */
    private static RealmManager realmManager;
    private SymptomHelper symptomHelper;

    public static RealmManager getRealmManager() {
        if (realmManager == null) {
            realmManager = new RealmManager();
        }
        return realmManager;
    }

    /**
     * Every caller gets the default configuration, so it shares the schema version and the
     * DBMigration set in HAEApplication.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public void refresh() {
        getRealm().refresh();
    }

    public SymptomHelper getSymptomHelper() {
        // The helper keeps the Realm it was given at this first call and is reused after that, not
        // rebuilt.
        if (symptomHelper == null) {
            symptomHelper = new SymptomHelper(getRealm());
        }
        return symptomHelper;
    }

    /**
     * One more than the largest id, so 1 for an empty table.
     */
    public int getNextId(Class<? extends RealmObject> clazz) {
        // max returns null when the table has no rows. Ids are never reused from gaps: ids 1, 2
        // and 7 give 8, not 3.
        Number maxId = getRealm().where(clazz).max("id");
        return maxId == null ? 1 : maxId.intValue() + 1;
    }

    /**
     * The smallest id still to upload (sync_status 0), or -1 when nothing is left.
     */
    public int getNextIdForSyncData(Class<? extends RealmObject> clazz) {
        // Pending ids 4, 9 and 12 give 4, so the caller can pass it as startId to a
        // getXRecordToSync method.
        Number minId = getRealm().where(clazz).equalTo("sync_status", 0).min("id");
        return minId == null ? -1 : minId.intValue();
    }

    public List<Symptom> getSymptomRecordToSync(int startId) {
        // Attacks use their own batch size, SYNC_SYMPTOM_SIZE, while QOL records and appointments
        // share SYNC_OTHER_SIZE.
        return toSync(Symptom.class, startId, DataSyncPresent.SYNC_SYMPTOM_SIZE);
    }

    public List<QOL> getQOLRecordToSync(int startId) {
        return toSync(QOL.class, startId, DataSyncPresent.SYNC_OTHER_SIZE);
    }

    public List<HospitalAppointment> getAppointmentRecordToSync(int startId) {
        return toSync(HospitalAppointment.class, startId, DataSyncPresent.SYNC_OTHER_SIZE);
    }

    /**
     * Up to size records still to upload, in id order from startId.
     */
    private <E extends RealmObject> List<E> toSync(Class<E> clazz, int startId, int size) {
        // Sorting by id keeps batches in a stable order. Rows with ids below startId are left out
        // even if they are still pending.
        RealmResults<E> records = getRealm().where(clazz)
                .equalTo("sync_status", 0)
                .greaterThanOrEqualTo("id", startId)
                .sort("id")
                .findAll();
        // Pending ids 6, 9, 10 and 12 with startId 6 and size 3 give 6, 9 and 10. Fewer rows than
        // size return all of them, and none gives an empty list.
        return records.subList(0, Math.min(size, records.size()));
    }

    public List<Symptom> getAllSymptomsWithSyncStatus(int syncStatus) {
        return getRealm().where(Symptom.class).equalTo("sync_status", syncStatus).findAll();
    }

    public List<Symptom> getAllSymptom() {
        return getRealm().where(Symptom.class).findAll();
    }

    /**
     * The attacks that began in the year, newest first.
     */
    public RealmResults<Symptom> getAllSymptomInYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so from is midnight at the start of January 1 in the
        // default time zone.
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        Date from = calendar.getTime();
        // Moving to January 1 of the next year gives an exclusive upper bound, so an attack
        // starting late on the last day of December still counts.
        calendar.set(Calendar.YEAR, year + 1);
        return getRealm().where(Symptom.class)
                .greaterThanOrEqualTo("seizure_start_date", from)
                .lessThan("seizure_start_date", calendar.getTime())
                .sort("seizure_start_date", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Removes every attack with its photos, parts, prodromes and medications.
     */
    public void deleteAllSymptom() {
        Realm realm = getRealm();
        // All five tables are emptied in one transaction, so the detail rows never outlive their
        // attacks. Every row in those tables is removed, whatever its symptom_id.
        realm.beginTransaction();
        realm.delete(Symptom.class);
        realm.delete(SymptomPhoto.class);
        realm.delete(SymptomPartRelation.class);
        realm.delete(PreSymptom.class);
        realm.delete(UserMedication.class);
        realm.commitTransaction();
    }

    public SettingPush getSettingPushRecordToSync() {
        // Only the first pending row is returned, or null if there is none.
        return getRealm().where(SettingPush.class).equalTo("sync_status", 0).findFirst();
    }

    public HAECard getHAECardRecordToSync() {
        return getRealm().where(HAECard.class).equalTo("sync_status", 0).findFirst();
    }

    /**
     * Seeds the 17 questions (Q1-5 type 1, Q6-17 type 2) and the 5 answers, ids 1-5 from never
     * to frequently.
     */
    public void insertQOLData() {
        // The texts come from the app resources through the Application singleton, so the array
        // order sets each id.
        String[] questions = HAEApplication.getInstance().getResources().getStringArray(R.array.qol_questions);
        String[] answers = HAEApplication.getInstance().getResources().getStringArray(R.array.qol_answers);
        Date now = new Date();
        getRealm().executeTransaction(realm -> {
            for (int i = 0; i < questions.length; i++) {
                QOLQuestion question = new QOLQuestion();
                // insertOrUpdate by primary key means a second run overwrites ids 1 to n instead
                // of adding copies, and also resets created to now.
                question.setId(i + 1);
                question.setIndex(i + 1);
                question.setContent(questions[i]);
                // i is zero-based: i = 4 is Q5 and still type 1, and i = 5 is Q6, the first type
                // 2.
                question.setType(i < 5 ? 1 : 2);
                question.setCreated(now);
                question.setModified(now);
                realm.insertOrUpdate(question);
            }
            for (int i = 0; i < answers.length; i++) {
                QOLAnswer answer = new QOLAnswer();
                // The answer id is its position in R.array.qol_answers plus one.
                answer.setId(i + 1);
                answer.setAnswer(answers[i]);
                answer.setCreated(now);
                answer.setModified(now);
                realm.insertOrUpdate(answer);
            }
        });
    }
}
