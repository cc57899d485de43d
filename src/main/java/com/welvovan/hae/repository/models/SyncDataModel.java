/*
 * Wraps a list of records for upload as {"transaction_id": ..., "data": [...]}, sharing one
 * transaction id across the whole list.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Records uploaded under one transaction id.
 */
public class SyncDataModel<T> implements Serializable {

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("data")
    private List<T> data;

    /**
     * Keeps the list it is given rather than a copy, so changes made to it before serialisation
     * show in the upload.
     */
    public SyncDataModel(String transactionId, List<T> data) {
        this.transactionId = transactionId;
        this.data = data;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public List<T> getData() {
        return data;
    }
}
