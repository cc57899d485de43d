/*
 * Stores one body part of an attack in Realm: which part detail, how much it hurt and whether it
 * was treated, plus sync bookkeeping. It points back to its attack only through the int symptom_id
 * and is reached from the attack through Symptom's symptom_part_relations list. Every accessor
 * reads or writes a single field.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A body part of an attack with its pain level and whether it was treated.
 */
public class SymptomPartRelation extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Plain id of the owning Symptom, not a Realm link, so it must be set to match the list the
     * object is placed in.
     */
    private int symptom_id;
    private int part_detail_id;
    /**
     * Integer rather than int, so null can stand for no level recorded, which a plain 0 could not.
     */
    private Integer pain_level;
    private int treatment_flag;
    private int synchronize_flag;
    private Date created;
    private Date modified;
    private int sync_status;

    public SymptomPartRelation() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSymptomId() {
        return symptom_id;
    }

    public void setSymptomId(int symptomId) {
        this.symptom_id = symptomId;
    }

    public int getPartDetailId() {
        return part_detail_id;
    }

    public void setPartDetailId(int partDetailId) {
        this.part_detail_id = partDetailId;
    }

    /**
     * May return null; unboxing the result into an int throws NullPointerException.
     */
    public Integer getPainLevel() {
        return pain_level;
    }

    public void setPainLevel(Integer painLevel) {
        this.pain_level = painLevel;
    }

    public int getTreatmentFlag() {
        return treatment_flag;
    }

    public void setTreatmentFlag(int treatmentFlag) {
        this.treatment_flag = treatmentFlag;
    }

    public int getSynchronizeFlag() {
        return synchronize_flag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronize_flag = synchronizeFlag;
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

    public int getSyncStatus() {
        return sync_status;
    }

    public void setSyncStatus(int syncStatus) {
        this.sync_status = syncStatus;
    }
}
