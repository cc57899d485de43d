/*
 * Wraps a single record for upload as {"transaction_id": ..., "data": {...}}, Gson turning the
 * record into a nested object.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One record uploaded under a transaction id.
 */
public class SyncDataCommonModel<T> implements Serializable {

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("data")
    private T data;

    /**
     * Neither argument is checked; a null under Gson's defaults leaves its key out.
     */
    public SyncDataCommonModel(String transactionId, T data) {
        this.transactionId = transactionId;
        this.data = data;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public T getData() {
        return data;
    }
}
