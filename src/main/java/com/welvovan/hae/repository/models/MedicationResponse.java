/*
 * Receives a medication id and name from the back end through Gson.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A medication name offered when recording an attack.
 */
public class MedicationResponse implements Serializable {

    /**
     * Stays 0 when the JSON has no id key.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
