/*
 * Carries three integer push settings named by the JSON keys "next_hospital_appointment", "qol"
 * and "other". An instance built in code must supply all three values at once.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingPushResponse implements Serializable {

    @SerializedName("next_hospital_appointment")
    private int nextHospitalAppointment;

    @SerializedName("qol")
    private int qol;

    @SerializedName("other")
    private int other;

    /**
     * There is no no-argument constructor, so every instance built in code must receive all three
     * values here; the setters can change them afterward one at a time.
     */
    public SettingPushResponse(int nextHospitalAppointment, int qol, int other) {
        this.nextHospitalAppointment = nextHospitalAppointment;
        this.qol = qol;
        this.other = other;
    }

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
