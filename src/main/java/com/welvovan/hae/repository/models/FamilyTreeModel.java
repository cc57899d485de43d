/*
 * Holds the member list that Gson writes under family_tree; FamilyTreeDataRequest nests this
 * object under data.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyTreeModel implements Serializable {

    @SerializedName("family_tree")
    private List<FamilyTreeRequest> familyTree;

    /**
     * The list is stored by reference, so later changes to the caller's list show up in what gets
     * serialized.
     */
    public FamilyTreeModel(List<FamilyTreeRequest> familyTree) {
        this.familyTree = familyTree;
    }

    public List<FamilyTreeRequest> getFamilyTree() {
        return familyTree;
    }

    public void setFamilyTree(List<FamilyTreeRequest> familyTree) {
        this.familyTree = familyTree;
    }
}
