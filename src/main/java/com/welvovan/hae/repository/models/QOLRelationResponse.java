/*
 * Reads a list of QOL relation rows from the JSON key "qol_relations", reusing the request type
 * for each row.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QOLRelationResponse implements Serializable{

    @SerializedName("qol_relations")
    private List<QOLRelationRequest> qolRelationList;

    public List<QOLRelationRequest> getQolRelationList() {
        return qolRelationList;
    }

    public void setQolRelationList(List<QOLRelationRequest> qolRelationList) {
        this.qolRelationList = qolRelationList;
    }
}
