/*
 * Stores one medication taken for an attack in Realm, tied to the attack by symptom_id and reached
 * from it through Symptom's symptom_userMedications list. Each accessor reads or writes one field.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A medication taken for an attack.
 */
public class UserMedication extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Plain id of the owning Symptom, not a Realm link, so it must agree with the list that holds
     * this object.
     */
    private int symptom_id;
    private String name;
    /**
     * An int flag, unlike tomo_medical, which is a nullable Boolean.
     */
    private int checked_flag;
    private Date created;
    private Date modified;
    private int sync_status;
    /**
     * A Boolean object, so it can be null as well as true or false.
     */
    private Boolean tomo_medical;

    public UserMedication() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCheckedFlag() {
        return checked_flag;
    }

    public void setCheckedFlag(int checkedFlag) {
        this.checked_flag = checkedFlag;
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

    /**
     * Returns the Boolean object and may return null; testing it directly in an if unboxes it and
     * throws NullPointerException.
     */
    public Boolean isTomo_medical() {
        return tomo_medical;
    }

    public void setTomo_medical(Boolean tomoMedical) {
        this.tomo_medical = tomoMedical;
    }
}
