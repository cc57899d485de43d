/*
 * Receives one QOL answer choice with its text and timestamps from the back end through Gson.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A QOL answer choice from the back end.
 */
public class QOLAnswerResponse implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("answer")
    private String answer;

    /**
     * Kept as a String rather than a Date, so Gson's date format does not apply and callers must
     * parse the text themselves.
     */
    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }
}
