/*
 * Stores and queries quality-of-life (QOL) survey data in Realm: the question and answer
 * catalogues, each completed survey (QOL) and one QOLRelation row per answered question, linked by
 * qol_id. The queries select surveys by sync status, by calendar year or month of their created
 * date, or by a two-week window, and getListQOLResult joins one survey's relations with the
 * question texts. Each write opens its own transaction on the Realm held by the cached instance.
 */
package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.data.db.model.QOLQuestion;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.model.QOLItem;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QOLHelper {
    private static QOLHelper qolHelper;
    private Realm realm;
    private final String TAG = QOLHelper.class.getSimpleName();

    public QOLHelper() {
        this.realm = RealmManager.getRealmManager().getRealm();
    }

    /**
     * Lazily creates the shared helper; it keeps the Realm taken at construction, so it belongs to
     * the thread that created it.
     */
    public static QOLHelper getInstance() {
        if (qolHelper == null) {
            qolHelper = new QOLHelper();
        }
        return qolHelper;
    }

    /**
     * Check if exist QOL Data
     * @return true if both a question and an answer exist
     */
    public boolean isExistQOLData() {
        // Both catalogues must hold at least one row; questions without any answers count as no
        // data.
        QOLQuestion question = realm.where(QOLQuestion.class).findFirst();
        QOLAnswer answer = realm.where(QOLAnswer.class).findFirst();
        if (question != null && answer != null) {
            return true;
        }
        return false;
    }

    /**
     * Get list of QOL Question
     * @return all QOL questions
     */
    public RealmResults<QOLQuestion> getAllQOLQuestions() {
        return realm.where(QOLQuestion.class).findAll();
    }

    public List<QOL> getAllQOLWithSyncStatus(int sync_status) {
        // Returns the live RealmResults, which Realm never gives as null, so the empty ArrayList
        // branch is only a fallback.
        List<QOL> list = realm.where(QOL.class).equalTo("sync_status", sync_status).findAll();
        if (list != null) {
            return list;
        }
        return new ArrayList<>();
    }

    public List<QOL> getAllQOLData() {
        List<QOL> list = realm.where(QOL.class).findAll();
        if (list != null) {
            return list;
        }
        return new ArrayList<>();
    }

    public void deleteAllQOL() {
        // Deletes surveys and their relation rows together, so no relation is left pointing to a
        // removed survey; questions and answers stay.
        realm.beginTransaction();
        realm.delete(QOL.class);
        realm.delete(QOLRelation.class);
        realm.commitTransaction();
    }

    /**
     * Get list of QOLAnswer
     * @return all QOL answers
     */
    public RealmResults<QOLAnswer> getAllQOLAnswers() {
        return realm.where(QOLAnswer.class).findAll();
    }

    /**
     * get a QOL record
     * @param qol_id id of the record
     * @return an unmanaged copy of the record, or null
     */
    public QOL getQOLRecord(int qol_id) {
        QOL qolRecord = realm.where(QOL.class).equalTo("id", qol_id).findFirst();
        if (qolRecord != null) {
            // The detached copy can be edited outside a transaction; changes persist only when it
            // is passed to updateQolRecord.
            return realm.copyFromRealm(qolRecord);
        }
        return null;
    }

    /**
     * update a QOL record
     * @param qol record to insert or update
     */
    public void updateQolRecord(QOL qol) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // insertOrUpdate matches the record by primary key and overwrites it, or inserts
                // it when absent.
                realm.insertOrUpdate(qol);
            }
        });
    }
    /**
     * Insert a record to QOL
     */
    public void insertQOL(QOL qol) {
        realm.beginTransaction();
        realm.insert(qol);
        realm.commitTransaction();
    }

    /**
     * Insert a record to QOL Relation
     */
    public void insertQOLRelation(QOLRelation qolRelation) {
        realm.beginTransaction();
        realm.insert(qolRelation);
        realm.commitTransaction();
    }

    public RealmResults<QOL> getAllQOLs() {
        return realm.where(QOL.class).findAll();
    }

    public RealmResults<QOLRelation> getAllQOLRelations() {
        return realm.where(QOLRelation.class).findAll();
    }

    /**
     * return qol in year, newest first
     * @param year
     */
    public RealmResults<QOL> getAllQOLInYear(int year) {
        // Starts from the current time and resets it to January 1, 00:00:00.000, then swaps in
        // year and year + 1 to get the half-open range [start of year, start of next year).
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MONTH, 0);
        RealmQuery<QOL> realmQuery = realm.where(QOL.class);
        realmQuery.beginGroup();
        calendar.set(Calendar.YEAR, year);
        realmQuery.greaterThanOrEqualTo("created", calendar.getTime());
        calendar.set(Calendar.YEAR, year + 1);
        realmQuery.lessThan("created", calendar.getTime());
        realmQuery.endGroup();
        return realmQuery.sort("created", Sort.DESCENDING).findAll();
    }

    /**
     * return qol in monthInYear
     * @param monthInYear
     * @param year
     */
    public RealmResults<QOL> getQOLInMonth(int monthInYear, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.YEAR, year);
        RealmQuery<QOL> realmQuery = realm.where(QOL.class);
        realmQuery.beginGroup();
        calendar.set(Calendar.MONTH, monthInYear);
        realmQuery.greaterThanOrEqualTo("created", calendar.getTime());
        // Calendar months are 0-based, and the lenient calendar rolls month 12 into January of the
        // next year, so monthInYear 11 gives December 1 of that year up to January 1 of the
        // following year.
        calendar.set(Calendar.MONTH, monthInYear + 1);
        realmQuery.lessThan("created", calendar.getTime());
        realmQuery.endGroup();
        return realmQuery.sort("created", Sort.DESCENDING).findAll();
    }

    public QOL getLastQOL() {
        // Returns the newest survey by created time, or null when none are stored.
        return realm.where(QOL.class).sort("created", Sort.DESCENDING).findFirst();
    }

    public RealmResults<QOLRelation> getListQOLRelationWithIdQOL(int qol_id) {
        return realm.where(QOLRelation.class).equalTo("qol_id", qol_id).findAll();
    }

    /**
     * For each question in stored order, takes the first relation whose question id equals the
     * question's index, and skips questions the survey did not answer. The result follows question
     * order, not answer order.
     */
    public List<QOLItem> getListQOLResult(int qol_id) {
        RealmResults<QOLRelation> listQOLResult = getListQOLRelationWithIdQOL(qol_id);
        RealmResults<QOLQuestion> listQuestion = getAllQOLQuestions();
        ArrayList<QOLItem> listItem = new ArrayList<>();
        for (QOLQuestion question : listQuestion
                ) {
            for (QOLRelation relation : listQOLResult
                    ) {
                if (relation.getQOLQuestionId() == question.getIndex()) {
                    QOLItem qolItem = new QOLItem(relation.getQOLId(), relation.getQOLQuestionId(), question.getContent(), question.getType(), relation.getQOLAnswerId(), relation.getCreated());
                    listItem.add(qolItem);
                    break;
                }
            }
        }
        return listItem;
    }

    public QOL getQOLInTwoWeek(Date nextSurveyTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nextSurveyTime);
        calendar.add(Calendar.DATE, -14);
        // The window runs from 14 days before nextSurveyTime up to nextSurveyTime; with no sort,
        // when several surveys fall in it, which one findFirst returns is not fixed.
        QOL qol = realm.where(QOL.class).between("created", calendar.getTime(), nextSurveyTime).findFirst();
        return qol;
    }

    public void removeQolRecord(final int id) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                QOL qol = realm.where(QOL.class).equalTo("id", id).findFirst();
                if (qol != null) {
                    qol.deleteFromRealm();
                }
                // Deletes the survey row and its answer relations in the same transaction, so the
                // relations go even when the QOL row is already missing.
                RealmResults<QOLRelation> qolRelations = realm.where(QOLRelation.class).equalTo("qol_id", id).findAll();
                if (qolRelations != null) {
                    qolRelations.deleteAllFromRealm();
                }
            }
        });
    }
}
