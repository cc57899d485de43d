/*
 * A Realm model for one family tree member stored on the phone. It links to its relationships by
 * object, and to the creator, father and mother as other Member objects of the same table. The
 * snake_case field names are the names the schema and queries use, so renaming one needs a
 * migration step and a SCHEMA_VERSION change. Getters and setters only copy the field values.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A family tree member kept on the phone before login.
 */
public class Member extends RealmObject {

    /**
     * The primary key, so insertOrUpdate with an id that already exists replaces that member.
     */
    @PrimaryKey
    private int id;
    /**
     * The flags are plain ints, and this class gives their values no meaning.
     */
    private int hae_flag;
    private int symptom_flag;
    private int living_status;
    private boolean family_test_flag;
    /**
     * Object links to Relationship rows rather than ids, even though the field names end in _id.
     */
    private Relationship relationship_id_with_you;
    private Relationship relationship_id_with_creater;
    /**
     * The links to the creator, father and mother point to Member rows in this same table. Any of
     * them can be null, for example a member with no recorded parent.
     */
    private Member creater_family_tree_id;
    private Member father_family_tree_id;
    private Member mother_family_tree_id;
    private String gender_code;
    private String memo;
    private Date created;
    private Date modified;

    public Member() {
        super();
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

    public void setHaeFlag(int haeFlag) {
        this.hae_flag = haeFlag;
    }

    public int getSymptomFlag() {
        return symptom_flag;
    }

    public void setSymptomFlag(int symptomFlag) {
        this.symptom_flag = symptomFlag;
    }

    public int getLivingStatus() {
        return living_status;
    }

    public void setLivingStatus(int livingStatus) {
        this.living_status = livingStatus;
    }

    public boolean isFamilyTestFlag() {
        return family_test_flag;
    }

    public void setFamilyTestFlag(boolean familyTestFlag) {
        this.family_test_flag = familyTestFlag;
    }

    public Relationship getRelationshipIdWithYou() {
        return relationship_id_with_you;
    }

    public void setRelationshipIdWithYou(Relationship relationshipIdWithYou) {
        this.relationship_id_with_you = relationshipIdWithYou;
    }

    public Relationship getRelationshipIdWithCreater() {
        return relationship_id_with_creater;
    }

    public void setRelationshipIdWithCreater(Relationship relationshipIdWithCreater) {
        this.relationship_id_with_creater = relationshipIdWithCreater;
    }

    public Member getCreaterFamilyTreeId() {
        return creater_family_tree_id;
    }

    public void setCreaterFamilyTreeId(Member createrFamilyTreeId) {
        this.creater_family_tree_id = createrFamilyTreeId;
    }

    public Member getFatherFamilyTreeId() {
        return father_family_tree_id;
    }

    public void setFatherFamilyTreeId(Member fatherFamilyTreeId) {
        this.father_family_tree_id = fatherFamilyTreeId;
    }

    public Member getMotherFamilyTreeId() {
        return mother_family_tree_id;
    }

    public void setMotherFamilyTreeId(Member motherFamilyTreeId) {
        this.mother_family_tree_id = motherFamilyTreeId;
    }

    public String getGenderCode() {
        return gender_code;
    }

    public void setGenderCode(String genderCode) {
        this.gender_code = genderCode;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    /**
     * Returns the same field as isFamilyTestFlag.
     */
    public boolean isFT() {
        return family_test_flag;
    }
}
