/*
 * Describes one link between a symptom and a painful body-part detail, by symptomId and
 * partDetailId, with its own pain level and flags. The timestamps are set from Date values and
 * kept as formatted strings.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class SymptomPartRequest implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("symptom_id")
    private int symptomId;

    @SerializedName("part_detail_id")
    private int partDetailId;

    /**
     * This is a boxed Integer, so the pain level can be left null for a part; with Gson's default
     * settings a null field is omitted from the JSON instead of being sent as 0.
     */
    @SerializedName("pain_level")
    private Integer painLevel;

    @SerializedName("treatment_flag")
    private int treatmentFlag;

    /**
     * This class uses the snake_case key "synchronize_flag", whereas the symptom detail classes
     * use "synchronizeFlag".
     */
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

    public int getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(int symptomId) {
        this.symptomId = symptomId;
    }

    public int getPartDetailId() {
        return partDetailId;
    }

    public void setPartDetailId(int partDetailId) {
        this.partDetailId = partDetailId;
    }

    public Integer getPainLevel() {
        return painLevel;
    }

    /**
     * The setter accepts null, which clears the pain level rather than setting it to 0.
     */
    public void setPainLevel(Integer painLevel) {
        this.painLevel = painLevel;
    }

    public int getSynchronizeFlag() {
        return synchronizeFlag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronizeFlag = synchronizeFlag;
    }

    public int getTreatmentFlag() {
        return treatmentFlag;
    }

    public void setTreatmentFlag(int treatmentFlag) {
        this.treatmentFlag = treatmentFlag;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A null Date stores null; any other Date is turned into a "yyyy-MM-dd HH:mm:ss" string
     * through TimeUtil, so getCreated returns that text.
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
     * This follows the same rule as setCreated: null stays null, and otherwise the Date is
     * formatted with the same pattern.
     */
    public void setModified(Date modified) {
        if (modified == null) {
            this.modified = null;
        } else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }
}
