/*
 * Describes one row that links a QOL record to a chosen answer for a given question, by qolId,
 * qolQuestionId and qolAnswerId. The timestamps are set from Date values but kept as formatted
 * strings, so the getters return the text that goes into the JSON. The short constructor fills
 * only the question and answer ids.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class QOLRelationRequest implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("qol_id")
    private int qolId;

    @SerializedName("qol_question_id")
    private int qolQuestionId;

    @SerializedName("qol_answer_id")
    private int qolAnswerId;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    public QOLRelationRequest() {

    }

    /**
     * Only the question and answer ids are set here; id and qolId stay 0, and created and modified
     * stay null, until the setters assign them.
     */
    public QOLRelationRequest(int qolQuestionId, int qolAnswerId) {
        this.qolQuestionId = qolQuestionId;
        this.qolAnswerId = qolAnswerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQolId() {
        return qolId;
    }

    public void setQolId(int qolId) {
        this.qolId = qolId;
    }

    public int getQolQuestionId() {
        return qolQuestionId;
    }

    public void setQolQuestionId(int qolQuestionId) {
        this.qolQuestionId = qolQuestionId;
    }

    public int getQolAnswerId() {
        return qolAnswerId;
    }

    public void setQolAnswerId(int qolAnswerId) {
        this.qolAnswerId = qolAnswerId;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A null Date stores null; otherwise TimeUtil renders the Date with the pattern "yyyy-MM-dd
     * HH:mm:ss", and the resulting string is what getCreated returns.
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
     * Uses the same null handling and the same pattern as setCreated, applied to the modified
     * timestamp.
     */
    public void setModified(Date modified) {
        if (modified == null) {
            this.modified = null;
        } else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }
}
