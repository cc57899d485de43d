/*
 * Stores one choice of how long before an attack its prodrome began, as an id and a display name
 * in Realm. Symptom refers to a choice by copying its id into time_pre_symptom_id, not by a Realm
 * link.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * How long before an attack its prodrome began (seeded from R.array.time_pre_symptom).
 */
public class TimePreSymptom extends RealmObject {

    /**
     * The value a Symptom keeps in time_pre_symptom_id.
     */
    @PrimaryKey
    private int id;
    /**
     * Text shown for the choice.
     */
    private String name;
    private Date created;
    private Date modified;
    private int sync_status;

    public TimePreSymptom() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
