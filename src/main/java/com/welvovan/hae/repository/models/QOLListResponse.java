/*
 * Receives the id and timestamps of one QOL record through Gson.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One QOL record of the year list.
 */
public class QOLListResponse implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * Left as the server's text, not parsed into a Date, so any parsing falls to the caller.
     */
    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public int getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }
}
