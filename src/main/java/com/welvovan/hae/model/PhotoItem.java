/*
 * Holds one photo record linked to a symptom by symptomId, with its sync state, remote image and
 * thumbnail links, and created and modified timestamps. Implementing Serializable lets instances
 * travel in Intent extras or Bundles, and the Date fields are Serializable too.
 */
package com.welvovan.hae.model;

import java.io.Serializable;
import java.util.Date;

public class PhotoItem implements Serializable {

    private int id;
    private String fileName;
    private int symptomId;
    private int syncStatus;
    private String imageSyncLink;
    private String imageSyncThumbnail;
    /**
     * created and modified are held as mutable Date references, and the getters and setters pass
     * out and store those same objects, so changing a returned Date alters this item.
     */
    private Date created;
    private Date modified;

    public PhotoItem() {
    }

    /**
     * The parameter order differs from the field order: syncStatus comes last, after created and
     * modified, so positional arguments must follow this signature rather than the field list.
     */
    public PhotoItem(int id, String fileName, int symptomId, String imageSyncLink, String imageSyncThumbnail, Date created, Date modified, int syncStatus) {
        this.id = id;
        this.fileName = fileName;
        this.symptomId = symptomId;
        this.imageSyncLink = imageSyncLink;
        this.imageSyncThumbnail = imageSyncThumbnail;
        this.created = created;
        this.modified = modified;
        this.syncStatus = syncStatus;
    }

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

    public int getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(int symptomId) {
        this.symptomId = symptomId;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getImageSyncLink() {
        return imageSyncLink;
    }

    public void setImageSyncLink(String imageSyncLink) {
        this.imageSyncLink = imageSyncLink;
    }

    public String getImageSyncThumbnail() {
        return imageSyncThumbnail;
    }

    public void setImageSyncThumbnail(String imageSyncThumbnail) {
        this.imageSyncThumbnail = imageSyncThumbnail;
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
