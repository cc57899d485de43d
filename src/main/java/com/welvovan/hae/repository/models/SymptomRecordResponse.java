/*
 * Carries a record count and a last-seizure value read from JSON under number_of_records and
 * last_symptom_seizure.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SymptomRecordResponse implements Serializable {
    @SerializedName("number_of_records")
    private int numberOfRecords;
    @SerializedName("last_symptom_seizure")
    private String lastSymptomSeizure;

    /**
     * This is package-private and the only constructor, so code outside this package cannot call
     * new on it. last_symptom_seizure stays a raw string, with no date parsing.
     */
    SymptomRecordResponse(int numberOfRecords, String lastSymptomSeizure) {
        this.numberOfRecords = numberOfRecords;
        this.lastSymptomSeizure = lastSymptomSeizure;
    }

    public int getNumberOfRecords() {
        return numberOfRecords;
    }

    public void setNumberOfRecords(int numberOfRecords) {
        this.numberOfRecords = numberOfRecords;
    }

    public String getLastSymptomSeizure() {
        return lastSymptomSeizure;
    }

    public void setLastSymptomSeizure(String lastSymptomSeizure) {
        this.lastSymptomSeizure = lastSymptomSeizure;
    }
}
