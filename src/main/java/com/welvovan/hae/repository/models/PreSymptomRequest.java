/*
 * Describes one pre-symptom entry sent as JSON, linked to a symptom by symptomId. The created and
 * modified timestamps are accepted as Date but stored and returned as formatted strings. A caller
 * therefore passes a Date in and reads a String back, already in the wire form.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class PreSymptomRequest implements Serializable {

    /**
     * Unlike the int fields, this is a boxed Integer, so it can stay null for an entry that has no
     * id yet; with Gson's default settings a null field is left out of the JSON instead of being
     * sent as 0.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("symptom_id")
    private int symptomId;

    @SerializedName("name")
    private String name;

    @SerializedName("checked_flag")
    private int checkedFlag;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(int symptomId) {
        this.symptomId = symptomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(int checked_flag) {
        this.checkedFlag = checked_flag;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A null Date clears the stored string, and any other Date is formatted through TimeUtil with
     * the pattern below, so getCreated never returns a Date.
     */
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

    /**
     * Follows the same rule as setCreated: null stays null, and otherwise the Date becomes a
     * "yyyy-MM-dd HH:mm:ss" string through TimeUtil.
     */
    public void setModified(Date modified) {
        if (modified == null) {
            this.modified = null;
        } else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }
}
