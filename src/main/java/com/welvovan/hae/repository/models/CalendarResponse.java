/*
 * Gson-mapped entry for one date. The date stays the raw JSON string, and the entry carries three
 * int values under treatment, qol and appointment.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CalendarResponse implements Serializable {

    @SerializedName("date")
    private String date;

    /**
     * Gson builds this through the implicit no-argument constructor, so a missing key leaves its
     * int at 0.
     */
    @SerializedName("treatment")
    private int treatment;

    @SerializedName("qol")
    private int qol;

    @SerializedName("appointment")
    private int appointment;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTreatment() {
        return treatment;
    }

    public void setTreatment(int treatment) {
        this.treatment = treatment;
    }

    public int getQol() {
        return qol;
    }

    public void setQol(int qol) {
        this.qol = qol;
    }

    public int getAppointment() {
        return appointment;
    }

    public void setAppointment(int appointment) {
        this.appointment = appointment;
    }

}
