/*
 * Gson target for one family tree member in a response, with the same JSON keys as
 * FamilyTreeRequest. Fields use snake_case names matching the keys, and the accessors use camel
 * case. Unlike FamilyTreeRequest, created and modified are plain string properties here, and their
 * setters store whatever string they get without Date formatting.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberResponse implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("hae_flag")
    private int hae_flag;
    @SerializedName("gender_code")
    private String gender_code;
    /**
     * Int value read as received; isFT returns the number, not a boolean.
     */
    @SerializedName("is_FT")
    private int is_FT;
    @SerializedName("symptom_flag")
    private int symptom_flag;
    @SerializedName("living_status")
    private int living_status;
    @SerializedName("memo")
    private String memo;
    @SerializedName("relationship_with_creator")
    private String relationship_with_creator;
    @SerializedName("relationship_with_current_user")
    private String relationship_with_current_user;
    /**
     * Nullable Integer ids: a JSON null or a missing key leaves them null instead of 0, and
     * unboxing a null into an int throws NullPointerException.
     */
    @SerializedName("father_family_tree_id")
    private Integer father_family_tree_id;
    @SerializedName("mother_family_tree_id")
    private Integer mother_family_tree_id;
    @SerializedName("creator_family_tree_id")
    private Integer creator_family_tree_id;
    @SerializedName("created")
    private String created;
    @SerializedName("modified")
    private String modified;

    /**
     * Gson uses this no-argument constructor, so keys absent from the JSON leave their fields at 0
     * or null.
     */
    public MemberResponse() {
    }

    /**
     * The id-only form builds a member reference in code; every other field stays at 0 or null.
     */
    public MemberResponse(int id) {
        this.id = id;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHaeFlag() {
        return hae_flag;
    }

    public void setHaeFlag(int hae_flag) {
        this.hae_flag = hae_flag;
    }

    public String getGenderCode() {
        return gender_code;
    }

    public void setGenderCode(String gender_code) {
        this.gender_code = gender_code;
    }

    public int isFT() {
        return is_FT;
    }

    public void setIsFT(int is_FT) {
        this.is_FT = is_FT;
    }

    public int getLivingStatus() {
        return living_status;
    }

    public void setLivingStatus(int living_status) {
        this.living_status = living_status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRelationshipWithCreator() {
        return relationship_with_creator;
    }

    public void setRelationshipWithCreator(String relationship_with_creator) {
        this.relationship_with_creator = relationship_with_creator;
    }

    public String getRelationshipWithCurrentUser() {
        return relationship_with_current_user;
    }

    public void setRelationshipWithCurrentUser(String relationship_with_current_user) {
        this.relationship_with_current_user = relationship_with_current_user;
    }

    public Integer getFatherFamilyTreeId() {
        return father_family_tree_id;
    }

    public void setFatherFamilyTreeId(Integer father_family_tree_id) {
        this.father_family_tree_id = father_family_tree_id;
    }

    public Integer getMotherFamilyTreeId() {
        return mother_family_tree_id;
    }

    public void setMotherFamilyTreeId(Integer mother_family_tree_id) {
        this.mother_family_tree_id = mother_family_tree_id;
    }

    public Integer getCreatorFamilyTreeId() {
        return creator_family_tree_id;
    }

    public void setCreatorFamilyTreeId(Integer creator_family_tree_id) {
        this.creator_family_tree_id = creator_family_tree_id;
    }

    public int getSymptomFlag() {
        return symptom_flag;
    }

    public void setSymptomFlag(int symptom_flag) {
        this.symptom_flag = symptom_flag;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Stores the string as given, so getCreated returns exactly what was received or set.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }
}
