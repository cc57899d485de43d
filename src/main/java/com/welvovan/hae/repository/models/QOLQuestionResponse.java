/*
 * Receives one QOL question from the back end through Gson, with its id, position, text, type and
 * timestamps.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A QOL question from the back end.
 */
public class QOLQuestionResponse implements Serializable {

    @SerializedName("id")
    private int id;

    /**
     * A separate value from id, so a question's position can differ from its key.
     */
    @SerializedName("index")
    private int index;

    @SerializedName("content")
    private String content;

    /**
     * Returned as the plain int sent by the server.
     */
    @SerializedName("type")
    private int type;

    /**
     * The timestamps stay strings; no date parsing happens here.
     */
    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }
}
