/*
 * Holds the full detail of one symptom record as JSON fields, including the seizure and treatment
 * dates, the pain level, several int flags, a memo and the timestamps. It also carries nested
 * lists of pre-symptoms, medications, photos and part relations. Every date is kept as a plain
 * String and is not formatted here. The photo list starts out empty, while the other lists start
 * out null.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SymptomDetailRequest implements Serializable {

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
     * The wire key here is "synchronizeFlag" in camel case, unlike the snake_case keys around it,
     * so the JSON must use exactly that spelling.
     */
    @SerializedName("synchronizeFlag")
    private int synchronizeFlag;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    /**
     * This list is null until it is set or filled by Gson, so callers must check for null before
     * iterating over it.
     */
    @SerializedName("pre_symptoms")
    private List<PreSymptomRequest> preSymptoms;

    /**
     * This list is also null until it is assigned.
     */
    @SerializedName("medications")
    private List<UserMedicationRequest> medications;

    /**
     * Starting with an empty ArrayList means getPhotoList returns a usable list unless
     * setPhotoList or deserialization replaces it with something else.
     */
    @SerializedName("photo_list")
    private List<PhotoResponse> photoList = new ArrayList<>();

    /**
     * Each element here is a SymptomRelationRequest, whereas the response counterpart of this
     * class holds SymptomRelationResponse items under the same key.
     */
    @SerializedName("symptom_part_relations")
    private List<SymptomRelationRequest> symptomPartRelations;

    private List<TimePreSymptomResponse> timePreSymptoms;

    /**
     * Like timePreSymptoms, this field is mapped under its Java name if Gson handles it, and it
     * stays null until it is set.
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
     * This setter takes the string as is, unlike the request classes that format a Date, so the
     * caller must supply text already in the expected form.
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
     * The method returns the live list, not a copy, so adding a photo through the result changes
     * this object.
     */
    public List<PhotoResponse> getPhotoList() {
        return photoList;
    }

    /**
     * Passing null here replaces the initial empty list, and getPhotoList will then return null.
     */
    public void setPhotoList(List<PhotoResponse> photoList) {
        this.photoList = photoList;
    }

    public List<SymptomRelationRequest> getSymptomPartRelations() {
        return symptomPartRelations;
    }

    /**
     * The list reference is stored directly, with no copy and no null check.
     */
    public void setSymptomPartRelations(List<SymptomRelationRequest> symptomPartRelations) {
        this.symptomPartRelations = symptomPartRelations;
    }

    public String getTimePreSymptomName() {
        return timePreSymptomName;
    }

    public void setTimePreSymptomName(String timePreSymptomName) {
        this.timePreSymptomName = timePreSymptomName;
    }

    /**
     * This list is null until it is set, because nothing initializes it.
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
     * The list is stored as given, so later changes to the caller's list show through
     * getPartDetails.
     */
    public void setPartDetails(List<PartResponse> partDetails) {
        this.partDetails = partDetails;
    }
}
