/*
 * Receives the next appointment from the back end, with Gson filling the id and dates from the
 * JSON keys shown.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The next hospital appointment as the back end keeps it.
 */
public class AppointmentResponse implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * Parsed into a Date, so the text must match the reading Gson's date format, yyyy-MM-dd
     * HH:mm:ss in RetrofitClient; other text makes Gson throw JsonSyntaxException.
     */
    @SerializedName("appointment_date")
    private Date appointmentDate;

    @SerializedName("created")
    private Date created;

    @SerializedName("modified")
    private Date modified;

    public int getId() {
        return id;
    }

    public Date getAppointmentDate() {
        return appointmentDate;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }
}
