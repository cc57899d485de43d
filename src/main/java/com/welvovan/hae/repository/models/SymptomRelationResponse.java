/*
 * Receives one body part of an attack from the back end through Gson: part detail id, pain level
 * and treated flag.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A body part of an attack with its pain level and treated flag.
 */
public class SymptomRelationResponse implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("part_detail_id")
    private int partDetailId;

    /**
     * Integer, like pain_level in SymptomPartRelation, so a missing or null level stays null
     * rather than turning into 0.
     */
    @SerializedName("pain_level")
    private Integer painLevel;

    @SerializedName("treatment_flag")
    private int treatmentFlag;

    public int getId() {
        return id;
    }

    public int getPartDetailId() {
        return partDetailId;
    }

    /**
     * May return null; unboxing it throws NullPointerException.
     */
    public Integer getPainLevel() {
        return painLevel;
    }

    public int getTreatmentFlag() {
        return treatmentFlag;
    }
}
