/*
 * Gson-mapped bundle of five string fields with plain getters and setters. It has no no-argument
 * constructor, so when Gson reads JSON into it the constructor below does not run, and keys
 * missing from the JSON leave their fields null.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HAECardResponse implements Serializable {

    @SerializedName("treatment_content")
    private String treatmentContent;
    @SerializedName("facility_name")
    private String facilityName;
    @SerializedName("clinical_departments_name")
    private String clinicalDepartmentsName;
    @SerializedName("physician_name")
    private String physicianName;
    /**
     * The phone number is kept as a string, which keeps leading zeros and separators exactly as
     * received.
     */
    @SerializedName("facility_tel")
    private String facilityTel;

    /**
     * All five parameters are Strings, so swapping two arguments compiles without error. The order
     * is treatment content, facility, department, physician, then phone.
     */
    public HAECardResponse(String treatmentContent, String facilityName, String clinicalDepartmentsName, String physicianName, String facilityTel) {
        this.treatmentContent = treatmentContent;
        this.facilityName = facilityName;
        this.clinicalDepartmentsName = clinicalDepartmentsName;
        this.physicianName = physicianName;
        this.facilityTel = facilityTel;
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
