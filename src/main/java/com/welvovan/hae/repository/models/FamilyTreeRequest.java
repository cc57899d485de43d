/*
 * Gson-mapped family tree member for outgoing requests. Field names follow the snake_case JSON
 * keys and the accessors use camel case, so renaming a field's Java name is harmless, but changing
 * a SerializedName value changes the wire format. Parent and creator links are nullable Integer
 * ids. The created and modified strings are filled by Date setters that format through
 * TimeUtil.getTimeFormatJP. MemberResponse has the same keys but takes its timestamps as plain
 * strings.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class FamilyTreeRequest implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("hae_flag")
    private int hae_flag;
    @SerializedName("gender_code")
    private String gender_code;
    /**
     * Kept as an int rather than a boolean, so isFT returns the number as stored.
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
     * Boxed ids can be null. Gson drops null fields from its output by default, so a null id is
     * sent as an absent key rather than as 0.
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

    public FamilyTreeRequest() {

    }

    /**
     * In the full constructor, created and modified arrive as ready-made strings and are stored
     * verbatim, unlike the setters, which format a Date. The long run of same-typed arguments
     * means a swapped pair still compiles, so argument order must match the parameter list
     * exactly.
     */
    public FamilyTreeRequest(int id, int hae_flag, String gender_code, int is_FT,
                             int symptom_flag, int living_status, String memo, String relationship_with_creator,
                             String relationship_with_current_user, Integer father_family_tree_id,
                             Integer mother_family_tree_id, Integer creator_family_tree_id, String created, String modified) {
        this.id = id;
        this.hae_flag = hae_flag;
        this.gender_code = gender_code;
        this.is_FT = is_FT;
        this.symptom_flag = symptom_flag;
        this.living_status = living_status;
        this.memo = memo;
        this.relationship_with_creator = relationship_with_creator;
        this.relationship_with_current_user = relationship_with_current_user;
        this.father_family_tree_id = father_family_tree_id;
        this.mother_family_tree_id = mother_family_tree_id;
        this.creator_family_tree_id = creator_family_tree_id;
        this.created = created;
        this.modified = modified;
    }

    /**
     * The id-only form leaves every int at 0 and every reference null. With Gson's default of
     * omitting nulls, only the id and the int keys are serialized.
     */
    public FamilyTreeRequest(int id) {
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

    /**
     * Named like a boolean check, but it returns the raw int.
     */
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
     * getCreated returns a String while this setter takes a Date, so a value read back cannot be
     * passed in again directly. A null argument clears the field.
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
     * Same pattern as setCreated: format the Date with yyyy-MM-dd HH:mm:ss through TimeUtil, or
     * store null.
     */
    public void setModified(Date modified) {
        if (modified == null) {
            this.modified = null;
        } else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }
}
