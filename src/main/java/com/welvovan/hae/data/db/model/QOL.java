/*
 * A Realm model for one questionnaire submission. The answers are stored separately as QOLRelation
 * rows keyed by qol_id.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One answered QOL questionnaire; its answers are QOLRelation rows with its id.
 */
public class QOL extends RealmObject {

    @PrimaryKey
    private int id;
    private Date created;
    private Date modified;
    /**
     * Rows with 0 are picked by getQOLRecordToSync, in id order and in batches of SYNC_OTHER_SIZE.
     */
    private int sync_status;

    public QOL() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
