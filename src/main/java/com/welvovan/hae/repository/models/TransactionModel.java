package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An upload transaction and its status (2 when the server has stored the data).
 */
public class TransactionModel implements Serializable {

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("status")
    private int status;

    public String getTransactionId() {
        return transactionId;
    }

    public int getStatus() {
        return status;
    }
}
