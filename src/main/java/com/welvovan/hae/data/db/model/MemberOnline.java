/*
 * A Realm model for a family tree member as the server keeps it, with the same fields as Member
 * plus synchronize_flag. The creator, father and mother links point to MemberOnline rows, so the
 * server tree is kept in a table of its own and never mixed with local Member rows. Relationship
 * links are shared with Member. The full constructor fills every field, and the getters and
 * setters only copy values. Field names are schema names, so renaming one needs a migration.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A family tree member as the server keeps it.
 */
public class MemberOnline extends RealmObject {

    /**
     * The primary key, so a second row with the same id replaces the first under insertOrUpdate.
     */
    @PrimaryKey
    private int id;
    private int hae_flag;
    private int symptom_flag;
    private int living_status;
    /**
     * The extra field that Member does not have. This class only stores it and gives it no
     * meaning.
     */
    private boolean synchronize_flag;
    private boolean family_test_flag;
    private Relationship relationship_id_with_you;
    private Relationship relationship_id_with_creater;
    /**
     * Links to other MemberOnline rows and may be null. A parent has to be a MemberOnline row too,
     * not a local Member.
     */
    private MemberOnline creater_family_tree_id;
    private MemberOnline father_family_tree_id;
    private MemberOnline mother_family_tree_id;
    private String gender_code;
    private String memo;
    private Date created;
    private Date modified;

    public MemberOnline() {
        super();
    }

    /**
     * Sets every field, including the links, in parameter order. Passing parent rows that are not
     * yet stored is left to Realm's rules when the member is inserted.
     */
    public MemberOnline(int id, int haeFlag, int symptomFlag, int livingStatus, boolean synchronizeFlag, boolean familyTestFlag, Relationship relationshipIdWithYou, Relationship relationshipIdWithCreater, MemberOnline createrFamilyTreeId, MemberOnline fatherFamilyTreeId, MemberOnline motherFamilyTreeId, String genderCode, String memo, Date created, Date modified) {
        super();
        this.id = id;
        this.hae_flag = haeFlag;
        this.symptom_flag = symptomFlag;
        this.living_status = livingStatus;
        this.synchronize_flag = synchronizeFlag;
        this.family_test_flag = familyTestFlag;
        this.relationship_id_with_you = relationshipIdWithYou;
        this.relationship_id_with_creater = relationshipIdWithCreater;
        this.creater_family_tree_id = createrFamilyTreeId;
        this.father_family_tree_id = fatherFamilyTreeId;
        this.mother_family_tree_id = motherFamilyTreeId;
        this.gender_code = genderCode;
        this.memo = memo;
        this.created = created;
        this.modified = modified;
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

    public boolean isSynchronizeFlag() {
        return synchronize_flag;
    }

    public void setSynchronizeFlag(boolean synchronizeFlag) {
        this.synchronize_flag = synchronizeFlag;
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

    public MemberOnline getCreaterFamilyTreeId() {
        return creater_family_tree_id;
    }

    public void setCreaterFamilyTreeId(MemberOnline createrFamilyTreeId) {
        this.creater_family_tree_id = createrFamilyTreeId;
    }

    public MemberOnline getFatherFamilyTreeId() {
        return father_family_tree_id;
    }

    public void setFatherFamilyTreeId(MemberOnline fatherFamilyTreeId) {
        this.father_family_tree_id = fatherFamilyTreeId;
    }

    public MemberOnline getMotherFamilyTreeId() {
        return mother_family_tree_id;
    }

    public void setMotherFamilyTreeId(MemberOnline motherFamilyTreeId) {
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

    /** Gender code "1" is male, as on the account screens. */
    public boolean isMan() {
        // A null gender_code returns false, because "1".equals(null) is false.
        return "1".equals(gender_code);
    }
}
