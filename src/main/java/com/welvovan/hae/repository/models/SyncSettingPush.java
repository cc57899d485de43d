/*
 * Holds three int push settings plus created and modified stamps for Gson, under the keys
 * next_hospital_appointment, qol, other, created and modified. The stamps are set from Date and
 * kept as yyyy-MM-dd HH:mm:ss text built by TimeUtil.getTimeFormatJP.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class SyncSettingPush implements Serializable {

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public String getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        if (created == null) {
            this.created = null;
        } else {
            this.created = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", created);
        }
    }

    public void setModified(Date modified) {
        if (modified == null) {
            this.modified = null;
        } else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }

    public String getModified() {
        return modified;
    }

    /**
     * Sets only the three settings; created and modified stay null until their setters run. This
     * is the only constructor, so there is no no-arg form.
     */
    public SyncSettingPush(int nextHospitalAppointment, int qol, int other) {
        this.nextHospitalAppointment = nextHospitalAppointment;
        this.qol = qol;
        this.other = other;
    }

    @SerializedName("next_hospital_appointment")
    private int nextHospitalAppointment;
    @SerializedName("qol")
    private int qol;
    @SerializedName("other")
    private int other;

    public int getNextHospitalAppointment() {
        return nextHospitalAppointment;
    }

    public void setNextHospitalAppointment(int nextHospitalAppointment) {
        this.nextHospitalAppointment = nextHospitalAppointment;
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
}
