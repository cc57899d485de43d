/*
 * Builds the outgoing form of a symptom record: seizure period, pain level, treatment and
 * pre-symptom details, a memo, and sync and audit stamps. Every setter that takes a Date converts
 * it to text with TimeUtil.getTimeFormatJP and the pattern yyyy-MM-dd HH:mm:ss, so Gson writes
 * plain strings and no date adapter is needed. Getters return that stored text, so a value read
 * from one SymptomRequest cannot be passed straight into another's setter; the caller must keep
 * the original Date for that. The int flags and ids default to 0 when never set.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class SymptomRequest implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("seizure_start_date")
    private String seizureStartDate;
    @SerializedName("seizure_end_date")
    private String seizureEndDate;
    @SerializedName("pain_level")
    private int painLevel;
    @SerializedName("treatment_flag")
    private int treatmentFlag;
    @SerializedName("treatment_start_date")
    private String treatmentStartDate;
    @SerializedName("treatment_agree_flag")
    private int treatmentAgreeFlag;
    @SerializedName("pre_symptom_flag")
    private int preSymptomFlag;
    @SerializedName("time_pre_symptom_id")
    private int timePreSymptomId;
    /**
     * Free text passed through unchanged, null included.
     */
    @SerializedName("memo")
    private String memo;
    @SerializedName("synchronize_flag")
    private int synchronizeFlag;
    @SerializedName("created")
    private String created;
    @SerializedName("modified")
    private String modified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeizureStartDate() {
        return seizureStartDate;
    }

    /**
     * Null clears the field to null; otherwise the Date is formatted. The pattern is fixed-width
     * and runs from year down to second, so two values built the same way compare as text in the
     * same order as in time.
     */
    public void setSeizureStartDate(Date seizureStartDate) {
        if(seizureStartDate == null){
            this.seizureStartDate = null;
        }else {
            this.seizureStartDate = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", seizureStartDate);
        }
    }

    public String getSeizureEndDate() {
        return seizureEndDate;
    }

    /**
     * Uses the same null handling and pattern as setSeizureStartDate. Nothing here checks that the
     * end comes after the start.
     */
    public void setSeizureEndDate(Date seizureEndDate) {
        if(seizureEndDate == null){
            this.seizureEndDate = null;
        }else {
            this.seizureEndDate = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", seizureEndDate);
        }
    }

    public int getPainLevel() {
        return painLevel;
    }

    public void setPainLevel(int painLevel) {
        this.painLevel = painLevel;
    }

    public int getTreatmentFlag() {
        return treatmentFlag;
    }

    public void setTreatmentFlag(int treatmentFlag) {
        this.treatmentFlag = treatmentFlag;
    }

    public String getTreatmentStartDate() {
        return treatmentStartDate;
    }

    /**
     * treatmentStartDate is set independently of treatmentFlag; a null Date leaves it null
     * whatever the flag holds.
     */
    public void setTreatmentStartDate(Date treatmentStartDate) {
        if(treatmentStartDate == null){
            this.treatmentStartDate = null;
        }else {
            this.treatmentStartDate = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", treatmentStartDate);
        }
    }


    public int getTreatmentAgreeFlag() {
        return treatmentAgreeFlag;
    }

    public void setTreatmentAgreeFlag(int treatmentAgreeFlag) {
        this.treatmentAgreeFlag = treatmentAgreeFlag;
    }

    public int getPreSymptomFlag() {
        return preSymptomFlag;
    }

    public void setPreSymptomFlag(int preSymptomFlag) {
        this.preSymptomFlag = preSymptomFlag;
    }

    public int getTimePreSymptomId() {
        return timePreSymptomId;
    }

    public void setTimePreSymptomId(int timePreSymptomId) {
        this.timePreSymptomId = timePreSymptomId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getSynchronizeFlag() {
        return synchronizeFlag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronizeFlag = synchronizeFlag;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Uses the same conversion as the other date setters: null stays null, and anything else
     * becomes yyyy-MM-dd HH:mm:ss text.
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
