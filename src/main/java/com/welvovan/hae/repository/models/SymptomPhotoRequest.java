/*
 * Holds one photo entry tied to a symptom and shaped for Gson, so each field is written under the
 * snake_case key in its @SerializedName. Timestamps go in as Date and are stored already formatted
 * as text, so the object serialises without a date adapter. The getters return exactly what was
 * stored, so created and modified come out as strings even though their setters take Date.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class SymptomPhotoRequest implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("image_sync_link")
    private String imageSyncLink;
    @SerializedName("symptom_id")
    private int symptomId;
    @SerializedName("synchronize_flag")
    private int synchronizeFlag;
    @SerializedName("created")
    private String created;
    @SerializedName("modified")
    private String modified;
    /**
     * The Java name differs from the JSON key: this value travels as thumb_file_name.
     */
    @SerializedName("thumb_file_name")
    private String syncThumbnail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageSyncLink() {
        return imageSyncLink;
    }

    public void setImageSyncLink(String imageSyncLink) {
        this.imageSyncLink = imageSyncLink;
    }

    public int getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(int symptomId) {
        this.symptomId = symptomId;
    }

    public int getSynchronizeFlag() {
        return synchronizeFlag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronizeFlag = synchronizeFlag;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A null Date stores null rather than a formatted string. Any other Date is turned into text
     * by TimeUtil.getTimeFormatJP with the pattern yyyy-MM-dd HH:mm:ss, which lays out a
     * four-digit year followed by two-digit month, day, hour, minute and second.
     */
    public void setCreated(Date created) {
        if(created == null){
            this.created = null;
        }else {
            this.created = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", created);
        }
    }

    public String getModified() {
        return modified;
    }

    /**
     * Follows the same null rule and pattern as setCreated.
     */
    public void setModified(Date modified) {
        if(modified == null){
            this.modified = null;
        }else {
            this.modified = TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", modified);
        }
    }

    public String getSyncThumbnail() {
        return syncThumbnail;
    }

    public void setSyncThumbnail(String syncThumbnail) {
        this.syncThumbnail = syncThumbnail;
    }
}
