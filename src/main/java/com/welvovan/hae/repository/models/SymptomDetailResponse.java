/*
 * Mirrors the symptom detail request with the same fields and JSON keys, holding one symptom
 * record read back from JSON. The dates stay as plain strings, and all nested lists start out
 * null. The part relations hold response-side relation items.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SymptomDetailResponse implements Serializable {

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

    @SerializedName("time_pre_symptom_name")
    private String timePreSymptomName;

    @SerializedName("memo")
    private String memo;

    /**
     * The key is the camel-case "synchronizeFlag", which must match the server's spelling exactly.
     */
    @SerializedName("synchronizeFlag")
    private int synchronizeFlag;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    @SerializedName("pre_symptoms")
    private List<PreSymptomRequest> preSymptoms;

    @SerializedName("medications")
    private List<UserMedicationRequest> medications;

    /**
     * This list has no initializer, unlike the request class, so it stays null when the JSON omits
     * "photo_list" and the caller must check before using it.
     */
    @SerializedName("photo_list")
    private List<PhotoResponse> photoList;

    /**
     * The element type is SymptomRelationResponse, which is what tells this class apart from the
     * request version under the same "symptom_part_relations" key.
     */
    @SerializedName("symptom_part_relations")
    private List<SymptomRelationResponse> symptomPartRelations;

    private List<TimePreSymptomResponse> timePreSymptoms;

    /**
     * This field is likewise unannotated and null until assigned.
     */
    private List<PartResponse> partDetails;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getSeizureStartDate() {
        return seizureStartDate;
    }

    public void setSeizureStartDate(String seizureStartDate) {
        this.seizureStartDate = seizureStartDate;
    }

    public String getSeizureEndDate() {
        return seizureEndDate;
    }

    public void setSeizureEndDate(String seizureEndDate) {
        this.seizureEndDate = seizureEndDate;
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

    public void setTreatmentStartDate(String treatmentStartDate) {
        this.treatmentStartDate = treatmentStartDate;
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
     * The string is stored exactly as received, and nothing here parses or reformats it.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public List<PreSymptomRequest> getPreSymptoms() {
        return preSymptoms;
    }

    public void setPreSymptoms(List<PreSymptomRequest> preSymptoms) {
        this.preSymptoms = preSymptoms;
    }

    public List<UserMedicationRequest> getMedications() {
        return medications;
    }

    public void setMedications(List<UserMedicationRequest> medications) {
        this.medications = medications;
    }

    /**
     * The method may return null if no photo list was set or deserialized.
     */
    public List<PhotoResponse> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoResponse> photoList) {
        this.photoList = photoList;
    }

    /**
     * The stored list is returned directly, not a copy.
     */
    public List<SymptomRelationResponse> getSymptomPartRelations() {
        return symptomPartRelations;
    }

    /**
     * The reference is kept as given, with no copy or null check.
     */
    public void setSymptomPartRelations(List<SymptomRelationResponse> symptomPartRelations) {
        this.symptomPartRelations = symptomPartRelations;
    }

    public String getTimePreSymptomName() {
        return timePreSymptomName;
    }

    public void setTimePreSymptomName(String timePreSymptomName) {
        this.timePreSymptomName = timePreSymptomName;
    }

    /**
     * The method returns null unless setTimePreSymptoms has been called or Gson filled the field
     * under its Java name.
     */
    public List<TimePreSymptomResponse> getTimePreSymptoms() {
        return timePreSymptoms;
    }

    public void setTimePreSymptoms(List<TimePreSymptomResponse> timePreSymptoms) {
        this.timePreSymptoms = timePreSymptoms;
    }

    public List<PartResponse> getPartDetails() {
        return partDetails;
    }

    /**
     * The list is stored without copying, so the caller and this object share it.
     */
    public void setPartDetails(List<PartResponse> partDetails) {
        this.partDetails = partDetails;
    }
}
