/*
 * Builds the body of a QOL record upload. The constructor sets only the id, and the two setters
 * turn Dates into text, so created and modified stay null until the setters are called.
 */
package com.welvovan.hae.repository.models;

import com.welvovan.hae.utils.TimeUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A QOL record sent in an upload; dates are sent as yyyy-MM-dd HH:mm:ss.
 */
public class QOLRequest implements Serializable {

    /**
     * The only value the constructor sets.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public QOLRequest(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A null Date leaves created null, and under Gson's default settings a null field is left out
     * of the JSON.
     */
    public void setCreated(Date created) {
        // Formats through TimeUtil.getTimeFormatJP with the same pattern the Gson in
        // RetrofitClient reads.
        this.created = created == null ? null : TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", created);
    }

    public String getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        // Same conversion as for created: null stays null, and any other Date becomes text in the
        // pattern.
        this.modified = modified == null ? null : TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
    }
}
