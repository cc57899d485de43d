/*
 * Gson target for a response listing members under family_tree. The elements map to
 * MemberResponse, which has the same keys as FamilyTreeRequest.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyTreeResponse implements Serializable {

    @SerializedName("family_tree")
    private List<MemberResponse> familyTree;

    public List<MemberResponse> getFamilyTree() {
        return familyTree;
    }

    public void setFamilyTree(List<MemberResponse> familyTree) {
        this.familyTree = familyTree;
    }
}
