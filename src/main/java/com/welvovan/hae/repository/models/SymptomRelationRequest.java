/*
 * Links a symptom to one part detail id with a treatment flag and a pain level, for Gson to write
 * under the keys in each @SerializedName. Unlike the neighbouring models, it does not implement
 * Serializable.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

public class SymptomRelationRequest {
    @SerializedName("id")
    private Integer id;
    @SerializedName("part_detail_id")
    private int partDetailId;
    @SerializedName("treatment_flag")
    private int treatmentFlag;
    @SerializedName("pain_level")
    private int painLevel;
    @SerializedName("synchronize_flag")
    private int synchronizeFlag;

    /**
     * The no-arg form leaves id null and every int at 0, ready to be filled by Gson or by setters.
     */
    public SymptomRelationRequest() {
    }

    /**
     * synchronizeFlag is not set here and stays 0 until setSynchronizeFlag runs.
     */
    public SymptomRelationRequest(Integer id, int partDetailId, int treatmentFlag, int painLevel) {
        this.id = id;
        this.partDetailId = partDetailId;
        this.treatmentFlag = treatmentFlag;
        this.painLevel = painLevel;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPartDetailId() {
        return partDetailId;
    }

    public void setPartDetailId(int partDetailId) {
        this.partDetailId = partDetailId;
    }

    public int getTreatmentFlag() {
        return treatmentFlag;
    }

    public void setTreatmentFlag(int treatmentFlag) {
        this.treatmentFlag = treatmentFlag;
    }

    public int getPainLevel() {
        return painLevel;
    }

    public void setPainLevel(int painLevel) {
        this.painLevel = painLevel;
    }

    public int getSynchronizeFlag() {
        return synchronizeFlag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronizeFlag = synchronizeFlag;
    }
}
