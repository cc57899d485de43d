/*
 * Wraps a FamilyTreeModel payload with a transaction id and a force-update switch, exchanged as
 * JSON under transaction_id, data and force_update.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncFamilyTreeDataModel implements Serializable {
    @SerializedName("transaction_id")
    private String transactionId;
    @SerializedName("data")
    private FamilyTreeModel data;
    @SerializedName("force_update")
    private boolean forceUpdate;

    public SyncFamilyTreeDataModel() {

    }

    /**
     * Only the transaction id is set; data stays null and forceUpdate stays false, as with the
     * no-arg form.
     */
    public SyncFamilyTreeDataModel(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Fills all three fields at once. Pass forceUpdate as true to write true under the
     * force_update key.
     */
    public SyncFamilyTreeDataModel(String transactionId, FamilyTreeModel data, boolean forceUpdate) {
        this.transactionId = transactionId;
        this.data = data;
        this.forceUpdate = forceUpdate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public FamilyTreeModel getData() {
        return data;
    }

    public void setData(FamilyTreeModel data) {
        this.data = data;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
