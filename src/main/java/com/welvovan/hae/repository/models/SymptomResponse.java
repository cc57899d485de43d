/*
 * Receives a symptom record from JSON. It mirrors SymptomRequest, but its timestamps are typed as
 * Date, so Gson must parse those strings itself using whatever date format its instance is
 * configured with. Besides the symptom fields, it carries the attached photos and the part
 * relations as nested lists. The outer class and both nested classes implement Serializable, so
 * the whole tree can go through Java serialization when the list implementations are serializable
 * too.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SymptomResponse implements Serializable {
    @SerializedName("id")
    private int id;
    /**
     * Gson fills the Date fields from the JSON text. A key that is missing or null leaves the
     * field null, so callers must check before formatting.
     */
    @SerializedName("seizure_start_date")
    private Date seizureStartDate;
    @SerializedName("seizure_end_date")
    private Date seizureEndDate;
    @SerializedName("pain_level")
    private int painLevel;
    @SerializedName("treatment_flag")
    private int treatmentFlag;
    @SerializedName("treatment_start_date")
    private Date treatmentStartDate;
    @SerializedName("treatment_agree_flag")
    private int treatmentAgreeFlag;
    @SerializedName("pre_symptom_flag")
    private int preSymptomFlag;
    @SerializedName("time_pre_symptom_id")
    private int timePreSymptomId;
    @SerializedName("memo")
    private String memo;
    /**
     * This key is camelCase, not snake_case like synchronize_flag in the request models, so the
     * JSON must use synchronizeFlag for this value to be read.
     */
    @SerializedName("synchronizeFlag")
    private int synchronizeFlag;
    @SerializedName("created")
    private Date created;
    @SerializedName("modified")
    private Date modified;
    /**
     * Each of the two lists is null, not empty, when its key is absent from the JSON.
     */
    @SerializedName("photo_list")
    private List<PhotoList> photoList;
    @SerializedName("symptom_part_relations")
    private List<SymptomPartRelation> symptomPartRelations;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored Date reference, not a copy, so changing it with setTime alters this
     * response too.
     */
    public Date getSeizureStartDate() {
        return seizureStartDate;
    }

    public void setSeizureStartDate(Date seizureStartDate) {
        this.seizureStartDate = seizureStartDate;
    }

    public Date getSeizureEndDate() {
        return seizureEndDate;
    }

    public void setSeizureEndDate(Date seizureEndDate) {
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

    public Date getTreatmentStartDate() {
        return treatmentStartDate;
    }

    public void setTreatmentStartDate(Date treatmentStartDate) {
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

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * Returns the list instance itself, so changes made through it show up in this object.
     */
    public List<PhotoList> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoList> photoList) {
        this.photoList = photoList;
    }

    public List<SymptomPartRelation> getSymptomPartRelations() {
        return symptomPartRelations;
    }

    public void setSymptomPartRelations(List<SymptomPartRelation> symptomPartRelations) {
        this.symptomPartRelations = symptomPartRelations;
    }

    /**
     * Static nested, so Gson can create it without an enclosing SymptomResponse. Each entry pairs
     * a part id with one part detail id and its name.
     */
    public static class SymptomPartRelation implements Serializable {
        @SerializedName("part_id")
        private int partId;
        /**
         * part_detail_id is the same key SymptomRelationRequest sends for this value.
         */
        @SerializedName("part_detail_id")
        private int partDetailId;
        @SerializedName("part_detail_name")
        private String partDetailName;

        public int getPartId() {
            return partId;
        }

        public void setPartId(int partId) {
            this.partId = partId;
        }

        public int getPartDetailId() {
            return partDetailId;
        }

        public void setPartDetailId(int partDetailId) {
            this.partDetailId = partDetailId;
        }

        public String getPartDetailName() {
            return partDetailName;
        }

        public void setPartDetailName(String partDetailName) {
            this.partDetailName = partDetailName;
        }
    }

    /**
     * Despite the plural name, each instance holds a single id, file name and thumbnail; photoList
     * holds many of them.
     */
    public static class PhotoList implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("file_name")
        private String fileName;
        /**
         * Read under the key thumbnail, while SymptomPhotoRequest sends its thumbnail as
         * thumb_file_name.
         */
        @SerializedName("thumbnail")
        private String thumbnail;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
