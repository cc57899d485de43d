/*
 * Wraps a back-end answer whose data is a single object of the declared type.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The back end's answer: data on success, error otherwise.
 */
public class BaseResponse<T> implements Serializable {

    /**
     * Gson fills this with the T of the declared type; for example,
     * BaseResponse<AppointmentResponse> yields an AppointmentResponse.
     */
    @SerializedName("data")
    private T data;

    @SerializedName("error")
    private ErrorResponse error;

    /**
     * Null when the key is absent; unboxing it then throws NullPointerException.
     */
    @SerializedName("success")
    private Integer success;

    public T getData() {
        return data;
    }

    public ErrorResponse getError() {
        return error;
    }

    public Integer getSuccess() {
        return success;
    }
}
