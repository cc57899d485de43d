/*
 * Receives a body part's id and name from the back end through Gson.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A body part from the back end.
 */
public class PartResponse implements Serializable {

    /**
     * Stays 0 when the JSON omits id.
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
