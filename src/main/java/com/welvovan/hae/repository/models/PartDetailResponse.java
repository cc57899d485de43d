/*
 * Holds one part detail that Gson reads from JSON: its numeric id, its position and its display
 * name. The getters and setters are plain and perform no checks.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

public class PartDetailResponse {

    /**
     * Gson fills this field from the JSON key "id", so the field can be renamed in Java, but the
     * annotation must keep matching the wire key.
     */
    @SerializedName("id")
    private int partDetailId;

    @SerializedName("position")
    private int position;

    @SerializedName("part_detail_name")
    private String partDetailName;

    public int getPartDetailId() {
        return partDetailId;
    }

    public void setPartDetailId(int partDetailId) {
        this.partDetailId = partDetailId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPartDetailName() {
        return partDetailName;
    }

    public void setPartDetailName(String partDetailName) {
        this.partDetailName = partDetailName;
    }
}
