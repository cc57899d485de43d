/*
 * Wraps one QOL record together with its question-to-answer relation rows, under the JSON keys
 * "qol" and "qol_relation". It can be filled by Gson through the empty constructor or built
 * directly from both parts.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QOLModel implements Serializable {

    @SerializedName("qol")
    private QOLRequest qol;

    @SerializedName("qol_relation")
    private List<QOLRelationRequest> qolRelation;

    public QOLModel() {
    }

    /**
     * Keeps the given record and list exactly as passed, including null, with no copying.
     */
    public QOLModel(QOLRequest qol, List<QOLRelationRequest> qolRelation) {
        this.qol = qol;
        this.qolRelation = qolRelation;
    }

    public QOLRequest getQol() {
        return qol;
    }

    public void setQol(QOLRequest qol) {
        this.qol = qol;
    }

    public List<QOLRelationRequest> getQolRelation() {
        return qolRelation;
    }

    public void setQolRelation(List<QOLRelationRequest> qolRelation) {
        this.qolRelation = qolRelation;
    }
}
