/*
 * A Realm model for the notification settings, one int per switch, uploaded when sync_status is 0.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * The three notification switches: next appointment, QOL and other (1 on, 0 off).
 */
public class SettingPush extends RealmObject {

    @PrimaryKey
    private int id;
    private int next_hospital_appointment;
    private int qol;
    private int other;
    private Date created;
    private Date modified;
    /**
     * getSettingPushRecordToSync reads only the first row with 0, so any further pending rows wait
     * for a later call.
     */
    private int sync_status;

    public SettingPush() {
        super();
    }

    /**
     * Leaves id, dates and sync_status at their defaults, so a new row starts as pending with id 0
     * until one is set.
     */
    public SettingPush(int nextHospitalAppointment, int qol, int other) {
        super();
        this.next_hospital_appointment = nextHospitalAppointment;
        this.qol = qol;
        this.other = other;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The accessor name keeps the field's snake case, unlike the other getters.
     */
    public int getNext_hospital_appointment() {
        return next_hospital_appointment;
    }

    public void setNext_hospital_appointment(int nextHospitalAppointment) {
        this.next_hospital_appointment = nextHospitalAppointment;
    }

    public int getQol() {
        return qol;
    }

    public void setQol(int qol) {
        this.qol = qol;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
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

    public int getSyncStatus() {
        return sync_status;
    }

    public void setSyncStatus(int syncStatus) {
        this.sync_status = syncStatus;
    }
}
