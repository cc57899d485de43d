/*
 * Queries and writes hospital appointment records in Realm through one shared Realm instance held
 * by a lazily created singleton. Reads split by time: appointments strictly after the current
 * instant count as upcoming, those strictly before it as past, and the month query selects a
 * half-open date range sorted by date. Writes run in transactions that insert or update a whole
 * object, wipe the table, or delete one row found by its id field. getAppointmentById hands out a
 * detached copy, while the other getters return live Realm objects or results.
 */
package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.utils.RLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HospitalAppointmentHelper {
    /**
     * Built on the first getsInstance call; every later call reuses the Realm captured then.
     */
    private static HospitalAppointmentHelper sInstance;

    private Realm realm;

    private HospitalAppointmentHelper(Realm realm) {
        this.realm = realm;
    }

    public static HospitalAppointmentHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new HospitalAppointmentHelper(RealmManager
                    .getRealmManager().getRealm());
        }
        return sInstance;
    }

    /**
     * IDs are handed out by RealmManager, keyed by the appointment class.
     */
    public int getNextId() {
        return RealmManager.getRealmManager().getNextId(HospitalAppointment.class);
    }

    /**
     * Retrieves all records in HospitalAppointment Table
     */
    public RealmResults<HospitalAppointment> getAllHospitalAppointment() {
        return realm.where(HospitalAppointment.class).findAll();
    }

    /**
     * Retrieves record from a specific month
     * @param month (0-11)
     */
    public RealmResults<HospitalAppointment> getHospitalAppointmentInMonth(int month, int year) {

        RLog.d("getHospitalAppointmentInMonth");
        Calendar calendar = Calendar.getInstance();

        // The time fields are zeroed and the day fixed to 1, so each bound lands exactly on
        // midnight of the first of a month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.YEAR, year);

        RealmQuery<HospitalAppointment> query = realm.where(HospitalAppointment.class);
        query.beginGroup();

        // The range is first of month up to but not including the first of the next month: for
        // month 1 that is from 1 February until just before 1 March.
        calendar.set(Calendar.MONTH, month);
        query.greaterThanOrEqualTo("appointment_date", calendar.getTime());

        // For month 11 the value 12 lies outside 0-11; the default lenient Calendar rolls it into
        // January of year + 1, so December still gets an upper bound.
        calendar.set(Calendar.MONTH, month + 1);
        query.lessThan("appointment_date", calendar.getTime());

        query.endGroup();

        return query.sort("appointment_date").findAll();

    }

    /**
     * Retrieves next hospital appointment
     */
    public HospitalAppointment getNextHospitalAppointment() {
        // The comparison is strict: an appointment at exactly the current instant is returned as
        // neither next nor last.
        return realm.where(HospitalAppointment.class)
                .greaterThan("appointment_date", new Date())
                .sort("appointment_date", Sort.ASCENDING)
                .findFirst();
    }

    /**
     * Retrieves all next hospital appointments sorted by appointment date
     */
    public RealmResults<HospitalAppointment> getAllNextHospitalAppointment() {
        return realm.where(HospitalAppointment.class)
                .greaterThan("appointment_date", new Date())
                .sort("appointment_date", Sort.ASCENDING)
                .findAll();
    }

    public List<HospitalAppointment> getAllAppointmentWithSyncStatus(int syncStatus) {

        List<HospitalAppointment> list = realm.where(HospitalAppointment.class)
                .equalTo("sync_status", syncStatus)
                .findAll();
        return list != null ? list : new ArrayList<HospitalAppointment>();
    }

    public List<HospitalAppointment> getAllAppointment()
    {
        List<HospitalAppointment> list = realm.where(HospitalAppointment.class)
                .findAll();

        return list != null ? list : new ArrayList<HospitalAppointment>();
    }

    public void deleteAllAppointment() {
        realm.beginTransaction();
        realm.delete(HospitalAppointment.class);
        realm.commitTransaction();
    }

    public HospitalAppointment getLastHospitalAppointment() {
        // Descending order makes findFirst pick the most recent appointment before now.
        return realm.where(HospitalAppointment.class)
                .lessThan("appointment_date", new Date())
                .sort("appointment_date", Sort.DESCENDING)
                .findFirst();
    }

    /**
     * Returns the managed object, which can only be changed inside a transaction, unlike the copy
     * from getAppointmentById.
     */
    public HospitalAppointment getHospitalAppointment(int id) {
        return realm.where(HospitalAppointment.class).equalTo("id", id).findFirst();
    }

    public void insertHospitalAppointment(HospitalAppointment hospitalAppointment) {
        realm.beginTransaction();
        realm.insertOrUpdate(hospitalAppointment);
        realm.commitTransaction();
    }

    public void updateAppointmentRecord(final HospitalAppointment appointment) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(appointment);
            }
        });
    }

    public HospitalAppointment getAppointmentById(int id) {
        HospitalAppointment realmObj = realm.where(HospitalAppointment.class).equalTo("id", id).findFirst();
        if (realmObj != null) {
            // copyFromRealm gives an unmanaged object that can be edited outside a transaction and
            // no longer follows later database changes.
            return realm.copyFromRealm(realmObj);
        }
        return null;
    }

    public void removeAppointRecord(final int id) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // The lookup uses the transaction's own Realm, and an unknown id simply leaves the
                // table unchanged.
                HospitalAppointment appointment = realm.where(HospitalAppointment.class)
                        .equalTo("id", id)
                        .findFirst();

                if (appointment != null) {
                    appointment.deleteFromRealm();
                }

            }
        });
    }
}
