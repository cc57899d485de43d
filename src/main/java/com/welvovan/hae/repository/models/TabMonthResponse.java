/*
 * Collects three lists read from one JSON object: symptom_list as SymptomResponse items, qol_list
 * as QOLListResponse items and appointment_list as AppointmentResponse items.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabMonthResponse implements Serializable {
    @SerializedName("symptom_list")
    private List<SymptomResponse> symptomResponses;
    @SerializedName("qol_list")
    private List<QOLListResponse> qolResponses;
    @SerializedName("appointment_list")
    private List<AppointmentResponse> appointmentResponses;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SymptomResponse> getSymptomResponses() {
        return symptomResponses;
    }

    public void setSymptomResponses(List<SymptomResponse> symptomResponses) {
        this.symptomResponses = symptomResponses;
    }

    public List<QOLListResponse> getQolResponses() {
        return qolResponses;
    }

    public void setQolResponses(List<QOLListResponse> qolResponses) {
        this.qolResponses = qolResponses;
    }

    public List<AppointmentResponse> getAppointmentResponses() {
        return appointmentResponses;
    }

    public void setAppointmentResponses(List<AppointmentResponse> appointmentResponses) {
        this.appointmentResponses = appointmentResponses;
    }
}
