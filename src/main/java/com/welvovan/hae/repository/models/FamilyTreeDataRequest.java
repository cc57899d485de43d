/*
 * Wraps a FamilyTreeModel under the data key, so the JSON nests data, then family_tree, then the
 * member list.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyTreeDataRequest implements Serializable {

    @SerializedName("data")
    private FamilyTreeModel data;

    public FamilyTreeDataRequest(FamilyTreeModel data) {
        this.data = data;
    }

    public FamilyTreeModel getData() {
        return data;
    }

    public void setData(FamilyTreeModel data) {
        this.data = data;
    }

}
