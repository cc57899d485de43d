/*
 * Receives a photo's id, file name and thumbnail from the back end through Gson.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A photo of an attack: its server file and thumbnail.
 */
public class PhotoResponse implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * Null when the key is missing, as is thumbnail.
     */
    @SerializedName("file_name")
    private String fileName;

    @SerializedName("thumbnail")
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbnail() {
        // Returned as the raw string sent by the server.
        return thumbnail;
    }
}
