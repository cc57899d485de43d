/*
 * Stores one upload transaction in Realm: the id string from the server, the kind of data it
 * covers, optionally the local record it belongs to, and its status and note. Neither convenience
 * constructor sets the primary key id, so it stays 0 until setId is called and must get a distinct
 * value before the object is stored.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * An upload transaction id handed out by the server for one type of data.
 */
public class Transaction extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * The server's transaction id, which SyncDataModel and SyncDataCommonModel send back as
     * transaction_id with the uploaded data.
     */
    private String transaction_id;
    private String type;
    /**
     * Id of the local record this transaction covers; 0 when built without it.
     */
    private int data_id;
    private int sync_status;
    private String note;
    private Date created;
    private Date modified;

    public Transaction() {
        super();
    }

    /**
     * For a transaction tied to one record: data_id names that record and type says what kind it
     * is.
     */
    public Transaction(String transactionId, int dataId, String type) {
        super();
        this.transaction_id = transactionId;
        this.data_id = dataId;
        this.type = type;
    }

    /**
     * For a transaction tied to a kind of data rather than a single record; data_id is left at 0.
     */
    public Transaction(String transactionId, String type) {
        super();
        this.transaction_id = transactionId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTransactionId() {
        return transaction_id;
    }

    public void setTransactionId(String transactionId) {
        this.transaction_id = transactionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDataId() {
        return data_id;
    }

    public void setDataId(int dataId) {
        this.data_id = dataId;
    }

    public int getSyncStatus() {
        return sync_status;
    }

    public void setSyncStatus(int syncStatus) {
        this.sync_status = syncStatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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
}
