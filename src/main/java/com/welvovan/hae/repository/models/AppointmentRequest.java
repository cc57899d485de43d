/*
 * Gson-mapped appointment record that keeps its dates as strings. Each Date setter formats its
 * argument with TimeUtil.getTimeFormatJP and the pattern yyyy-MM-dd HH:mm:ss, and the getters
 * return that string unchanged.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class AppointmentRequest implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("appointment_date")
    private String appointmentDate;
    @SerializedName("created")
    private String created;
    @SerializedName("modified")
    private String modified;

    public AppointmentRequest() {
    }

    /**
     * The id-only constructor leaves all three date strings null until a setter runs.
     */
    public AppointmentRequest(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    /**
     * A null Date clears the field instead of being formatted. Under Gson's default of omitting
     * nulls, the key is then absent from the output.
     */
    public void setAppointmentDate(Date appointmentDate) {
        if (appointmentDate == null) {
            this.appointmentDate = null;
        } else {
            this.appointmentDate = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", appointmentDate);
        }
    }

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

    public String getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        if (modified == null) {
            this.modified = null;
        } else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }
}
