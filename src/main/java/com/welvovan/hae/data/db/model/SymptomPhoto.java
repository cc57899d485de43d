/*
 * Stores one photo of an attack in Realm, keyed by id and tied to its attack by symptom_id. The
 * full constructor fills in every field except synchronize_flag, so an object built that way
 * starts with that flag at 0. Each accessor reads or writes one field, and a managed object needs
 * a Realm write transaction for its setters.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A photo of an attack: the local file and, once uploaded, its server link and thumbnail.
 */
public class SymptomPhoto extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Name of the photo's local file.
     */
    private String file_name;
    private int symptom_id;
    /**
     * The server link and thumbnail are strings that stay null on an object built with the
     * no-argument constructor until they are set.
     */
    private String image_sync_link;
    private String image_sync_thumbnail;
    private Date created;
    private Date modified;
    private int sync_status;
    private int synchronize_flag;

    /**
     * Realm needs this public no-argument constructor to build the objects it loads.
     */
    public SymptomPhoto() {
        super();
    }

    /**
     * Builds an object that is not yet managed; nothing is stored until it is handed to Realm, and
     * synchronize_flag is left at 0.
     */
    public SymptomPhoto(int id, String fileName, int symptomId, String imageSyncLink, String imageSyncThumbnail, Date created, Date modified, int syncStatus) {
        super();
        this.id = id;
        this.file_name = fileName;
        this.symptom_id = symptomId;
        this.image_sync_link = imageSyncLink;
        this.image_sync_thumbnail = imageSyncThumbnail;
        this.created = created;
        this.modified = modified;
        this.sync_status = syncStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return file_name;
    }

    public void setFileName(String fileName) {
        this.file_name = fileName;
    }

    public int getSymptomId() {
        return symptom_id;
    }

    public void setSymptomId(int symptomId) {
        this.symptom_id = symptomId;
    }

    public String getImageSyncLink() {
        return image_sync_link;
    }

    public void setImageSyncLink(String imageSyncLink) {
        this.image_sync_link = imageSyncLink;
    }

    public String getImageSyncThumbnail() {
        return image_sync_thumbnail;
    }

    public void setImageSyncThumbnail(String imageSyncThumbnail) {
        this.image_sync_thumbnail = imageSyncThumbnail;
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

    public int getSyncStatus() {
        return sync_status;
    }

    public void setSyncStatus(int syncStatus) {
        this.sync_status = syncStatus;
    }

    public int getSynchronizeFlag() {
        return synchronize_flag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronize_flag = synchronizeFlag;
    }
}
