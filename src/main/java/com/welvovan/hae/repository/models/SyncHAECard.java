/*
 * Packs the card details (treatment history, facility, department, physician name and facility
 * phone) together with created and modified stamps into a Gson-ready object. The constructor takes
 * the five text fields. The two stamps are set afterwards through setCreated and setModified,
 * which take Date and store TimeUtil.getTimeFormatJP text in yyyy-MM-dd HH:mm:ss form. There is no
 * no-arg constructor, so code building one by hand must supply all five strings, and null is
 * allowed.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class SyncHAECard implements Serializable {

    /**
     * treatment_content : 治療経緯
     * facility_name : 施設名
     * clinical_departments_name : 診療科名
     * physician_name : 担当医名
     * facility_tel : 連絡先（電話番号）
     */

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    @SerializedName("treatment_content")
    private String treatmentContent;
    @SerializedName("facility_name")
    private String facilityName;
    @SerializedName("clinical_departments_name")
    private String clinicalDepartmentsName;
    @SerializedName("physician_name")
    private String physicianName;
    /**
     * Kept as a string, so separators or leading zeros in the phone number pass through unchanged.
     */
    @SerializedName("facility_tel")
    private String facilityTel;

    public String getCreated() {
        return created;
    }

    /**
     * A null Date stores null; otherwise getCreated later returns the formatted string.
     */
    public void setCreated(Date created) {
        if(created == null){
            this.created = null;
        }else {
            this.created = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", created);
        }
    }

    public void setModified(Date modified) {
        if(modified == null){
            this.modified = null;
        }else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }

    public String getModified() {
        return modified;
    }

    /**
     * After this runs, created and modified are still null, so call setCreated and setModified
     * before serialising if the stamps must be present.
     */
    public SyncHAECard(String treatmentContent, String facilityName, String clinicalDepartmentsName, String physicianName, String facilityTel) {
        this.treatmentContent = treatmentContent;
        this.facilityName = facilityName;
        this.clinicalDepartmentsName = clinicalDepartmentsName;
        this.physicianName = physicianName;
        this.facilityTel = facilityTel;
        this.created =created;
        this.modified =modified;
    }

    public String getTreatmentContent() {
        return treatmentContent;
    }

    public void setTreatmentContent(String treatmentContent) {
        this.treatmentContent = treatmentContent;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getClinicalDepartmentsName() {
        return clinicalDepartmentsName;
    }

    public void setClinicalDepartmentsName(String clinicalDepartmentsName) {
        this.clinicalDepartmentsName = clinicalDepartmentsName;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getFacilityTel() {
        return facilityTel;
    }

    public void setFacilityTel(String facilityTel) {
        this.facilityTel = facilityTel;
    }
}
