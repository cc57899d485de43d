/*
 * Each test writes records through the app's Realm helpers and checks what the queries return. The
 * checks cover next-id assignment, batching of unsent records, the nearest appointment, the QOL
 * two-week window, per-year lists, seeded questionnaire data and edit isolation. The counts and
 * ids are checked from an empty database.
 */
package com.welvovan.hae.data.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.model.QOLItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/** The local data rules the screens and the upload rest on, through the app's own helpers. */
@RunWith(RobolectricTestRunner.class)
public class DataHelpersTest {

    /**
     * Takes a 1-based month and converts it to Calendar's 0-based one. clear() drops the current
     * time, so every built date falls at 10:00 exactly.
     */
    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 10, 0);
        return calendar.getTime();
    }

    private static Date daysFromNow(int days) {
        // 24L keeps the product a long; in int arithmetic, anything past about 24 days would
        // overflow.
        return new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000);
    }

    private static void saveSymptom(int id, Date start, int syncStatus) {
        Symptom symptom = new Symptom();
        symptom.setId(id);
        symptom.setSeizureStartDate(start);
        symptom.setSyncStatus(syncStatus);
        RealmManager.getRealmManager().getSymptomHelper().updateRecord(symptom);
    }

    private static void saveQol(int id, Date created) {
        QOL qol = new QOL();
        qol.setId(id);
        qol.setCreated(created);
        QOLHelper.getInstance().insertQOL(qol);
    }

    @Test
    public void nextIdFollowsTheLargestStoredId() {
        HospitalAppointmentHelper helper = HospitalAppointmentHelper.getsInstance();
        // With nothing stored the next id is 1. After ids 4 and 2 it is 5, which shows it is the
        // largest id plus one, not the count or the insertion order.
        assertEquals(1, helper.getNextId());
        helper.insertHospitalAppointment(new HospitalAppointment(4, daysFromNow(3), new Date(), new Date()));
        helper.insertHospitalAppointment(new HospitalAppointment(2, daysFromNow(5), new Date(), new Date()));
        assertEquals(5, helper.getNextId());
    }

    @Test
    public void syncBatchesWalkTheUnsentRecordsInIdOrderThenEnd() {
        RealmManager manager = RealmManager.getRealmManager();
        // -1 means no unsent symptom exists.
        assertEquals(-1, manager.getNextIdForSyncData(Symptom.class));
        for (int id = 1; id <= 7; id++) {
            // Creates ids 1 to 7, one per day; only id 2 gets status 1, which the batch query
            // skips.
            saveSymptom(id, date(2025, 3, id), id == 2 ? 1 : 0);
        }
        int next = manager.getNextIdForSyncData(Symptom.class);
        assertEquals(1, next);
        List<Symptom> batch = manager.getSymptomRecordToSync(next);
        List<Integer> ids = new ArrayList<>();
        for (Symptom symptom : batch) {
            ids.add(symptom.getId());
        }
        // The batch starts at the given id, skips id 2, and holds five records, leaving 7 for a
        // later batch.
        assertEquals(List.of(1, 3, 4, 5, 6), ids);

        Realm realm = manager.getRealm();
        // Realm allows changes to managed objects only inside a transaction.
        realm.executeTransaction(r -> {
            for (Symptom symptom : batch) {
                symptom.setSyncStatus(1);
            }
        });
        next = manager.getNextIdForSyncData(Symptom.class);
        // With 1 to 6 sent, the lowest unsent id is 7, and it forms a one-record batch.
        assertEquals(7, next);
        assertEquals(1, manager.getSymptomRecordToSync(next).size());

        realm.executeTransaction(r -> manager.getSymptomRecordToSync(7).get(0).setSyncStatus(1));
        assertEquals(-1, manager.getNextIdForSyncData(Symptom.class));
        // Once everything is sent the id is -1 again, and a batch asked for at -1 is an empty
        // list, not an error.
        assertTrue(manager.getSymptomRecordToSync(-1).isEmpty());
    }

    @Test
    public void nextAppointmentIsTheNearestFutureOne() {
        HospitalAppointmentHelper helper = HospitalAppointmentHelper.getsInstance();
        helper.insertHospitalAppointment(new HospitalAppointment(1, daysFromNow(-2), new Date(), new Date()));
        helper.insertHospitalAppointment(new HospitalAppointment(2, daysFromNow(9), new Date(), new Date()));
        helper.insertHospitalAppointment(new HospitalAppointment(3, daysFromNow(4), new Date(), new Date()));
        // Appointment 1 is 2 days past, 3 is 4 days ahead and 2 is 9 ahead. The next appointment
        // is the nearest future one and the last is the most recent past one.
        assertEquals(3, helper.getNextHospitalAppointment().getId());
        assertEquals(1, helper.getLastHospitalAppointment().getId());

        helper.removeAppointRecord(3);
        assertEquals(2, helper.getNextHospitalAppointment().getId());
    }

    @Test
    public void qolCountsOnlyInTheTwoWeeksBeforeTheDate() {
        // The first QOL lies 29 days before the survey and falls outside the window; the second
        // lies 10 days before and counts.
        Date survey = date(2025, 6, 30);
        saveQol(1, date(2025, 6, 1));
        assertNull(QOLHelper.getInstance().getQOLInTwoWeek(survey));
        saveQol(2, date(2025, 6, 20));
        assertEquals(2, QOLHelper.getInstance().getQOLInTwoWeek(survey).getId());
    }

    @Test
    public void yearQueriesKeepTheirYearNewestFirst() {
        // The days just outside the year are left out, and results come newest first, so 3
        // precedes 2.
        saveQol(1, date(2024, 12, 31));
        saveQol(2, date(2025, 1, 1));
        saveQol(3, date(2025, 8, 1));
        saveQol(4, date(2026, 1, 1));
        List<QOL> qols = QOLHelper.getInstance().getAllQOLInYear(2025);
        assertEquals(2, qols.size());
        assertEquals(3, qols.get(0).getId());
        assertEquals(2, qols.get(1).getId());

        saveSymptom(1, date(2025, 2, 1), 0);
        saveSymptom(2, date(2025, 11, 1), 0);
        saveSymptom(3, date(2026, 2, 1), 0);
        List<Symptom> symptoms = RealmManager.getRealmManager().getAllSymptomInYear(2025);
        assertEquals(2, symptoms.size());
        assertEquals(2, symptoms.get(0).getId());
    }

    @Test
    public void seededQuestionsGiveTheResultInQuestionOrder() {
        // Seeds 17 questions and 5 answers. The type changes between the fifth and sixth
        // questions.
        RealmManager.getRealmManager().insertQOLData();
        QOLHelper helper = QOLHelper.getInstance();
        assertEquals(17, helper.getAllQOLQuestions().size());
        assertEquals(5, helper.getAllQOLAnswers().size());
        assertEquals(1, helper.getAllQOLQuestions().get(4).getType());
        assertEquals(2, helper.getAllQOLQuestions().get(5).getType());

        saveQol(1, new Date());
        // Relations are inserted from question 17 down to 1, with answer question % 5 + 1, so
        // question 1 gets answer 2. The result must still come back sorted by question.
        for (int question = 17; question >= 1; question--) {
            QOLRelation relation = new QOLRelation(question, question % 5 + 1);
            relation.setId(question);
            relation.setQOLId(1);
            helper.insertQOLRelation(relation);
        }
        List<QOLItem> items = helper.getListQOLResult(1);
        assertEquals(17, items.size());
        assertEquals(1, items.get(0).getIdQuestion());
        assertEquals(2, items.get(0).getIdAnswer());
    }

    @Test
    public void anOpenedAttackIsACopyUntilSaved() {
        saveSymptom(1, date(2025, 5, 5), 0);
        SymptomHelper helper = RealmManager.getRealmManager().getSymptomHelper();
        // The record handed back is detached: editing it leaves the stored memo null until
        // updateRecord writes it back.
        Symptom opened = helper.getSymptomRecord(1);
        opened.setMemo("edited");
        assertNull(helper.getSymptomRecord(1).getMemo());
        helper.updateRecord(opened);
        assertEquals("edited", helper.getSymptomRecord(1).getMemo());

        helper.removeSymptomRecord(1);
        assertNull(helper.getSymptomRecord(1));
    }
}
