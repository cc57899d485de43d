/*
 * Holds one appointment date as a serializable Realm object with created and modified timestamps
 * and a sync status. It implements TimedRecord so it can be treated like other timed records:
 * getDateTime gives the full appointment instant, and getDate gives the same day cut to midnight.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class HospitalAppointment extends RealmObject implements TimedRecord, Serializable {

    @PrimaryKey
    private int id;
    private Date appointment_date;
    private Date created;
    private Date modified;
    private int sync_status;

    public HospitalAppointment() {
        super();
    }


    /**
     * sync_status is not a parameter here, so it stays at its default of 0.
     */
    public HospitalAppointment(int id, Date appointment_date, Date created, Date modified) {
        super();
        this.id = id;
        this.appointment_date = appointment_date;
        this.created = created;
        this.modified = modified;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getAppointmentDate() {
        return appointment_date;
    }

    public void setAppointmentDate(Date appointment_date) {
        this.appointment_date = appointment_date;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    @Override
    public Date getDate() {
        // Calendar.getInstance() uses the default time zone, so the cut to midnight follows that
        // zone; an appointment at 14:30:15.250 yields 00:00:00.000 on the same day. A null
        // appointment date makes setTime throw a NullPointerException.
        Calendar date = Calendar.getInstance();
        date.setTime(getDateTime());
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTime();
    }

    @Override
    public Date getDateTime() {
        return this.getAppointmentDate();
    }

    @Override
    public String toString() {
        // sync_status is left out of this text.
        return "HospitalAppointment{" +
                "id=" + id +
                ", appointment_date=" + appointment_date +
                ", created=" + created +
                ", modified=" + modified +
                '}';
    }

    public int getSyncStatus() {
        return sync_status;
    }

    public void setSyncStatus(int sync_status) {
        this.sync_status = sync_status;
    }
}
