/*
 * Wraps a back-end answer whose data is a JSON array, read by Gson into a list of the declared
 * element type.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The back end's answer holding a list.
 */
public class BaseArrayResponse<T> implements Serializable {

    /**
     * Null when the key is missing or holds null.
     */
    @SerializedName("data")
    private List<T> data;

    @SerializedName("error")
    private ErrorResponse error;

    /**
     * An Integer, so it is null when the key is missing; check for null before unboxing.
     */
    @SerializedName("success")
    private Integer success;

    public List<T> getData() {
        return data;
    }

    public ErrorResponse getError() {
        return error;
    }

    public Integer getSuccess() {
        return success;
    }
}
