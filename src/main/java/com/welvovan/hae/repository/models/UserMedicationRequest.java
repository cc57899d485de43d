/*
 * Describes one medication entry linked to a symptom by symptom_id, with a name, a checked flag,
 * and created and modified stamps, for Gson to send as JSON. Timestamps are set from Date and
 * stored as yyyy-MM-dd HH:mm:ss text via TimeUtil.getTimeFormatJP.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class UserMedicationRequest implements Serializable {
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
    @SerializedName("tomo_medicine")
    private Boolean tomoMedicine = false;

    public Boolean getTomoMedicine() {
        return tomoMedicine;
    }

    public void setTomoMedicine(Boolean tomoMedicine) {
        this.tomoMedicine = tomoMedicine;
    }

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

    public void setCheckedFlag(int checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Null input stores null; otherwise the Date becomes formatted text.
     */
    public void setCreated(Date created) {
        if(created == null){
            this.created = null;
        }else {
            this.created = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", created);
        }
    }

    public String getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        if(modified == null){
            this.modified = null;
        }else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }

}
