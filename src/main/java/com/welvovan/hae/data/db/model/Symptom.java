/*
 * Holds one attack record in the local Realm database: its start and end times, pain level,
 * treatment and prodrome flags, a memo, sync bookkeeping, and Realm lists that link the attack's
 * photos, body-part entries and medications. The linked SymptomPhoto, SymptomPartRelation and
 * UserMedication objects also store this attack's id as a plain int. A child can therefore be
 * reached through these lists or by querying on symptom_id, and whoever writes the records has to
 * keep both in step. Each accessor reads or writes one field only; on a managed object, writes
 * must run inside a Realm write transaction.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One recorded attack with its photos, body parts and medications.
 */
public class Symptom extends RealmObject {

    /**
     * Realm makes id the unique key but does not generate it, so callers choose the value; storing
     * a second object with an id already in use fails with createObject and overwrites with
     * copyToRealmOrUpdate.
     */
    @PrimaryKey
    private int id;
    private Date seizure_start_date;
    private Date seizure_end_date;
    /**
     * A plain int, unlike the nullable Integer in SymptomPartRelation, so an attack can't hold "no
     * pain level" apart from 0.
     */
    private int pain_level;
    private int treatment_flag;
    private Date treatment_start_date;
    private int treatment_agree_flag;
    private int pre_symptom_flag;
    /**
     * Holds the id of a TimePreSymptom row as a bare int, not a Realm link, so nothing checks that
     * the row exists.
     */
    private int time_pre_symptom_id;
    private String memo;
    private int synchronize_flag;
    private Date created;
    private Date modified;
    /**
     * synchronize_flag and sync_status are separate ints, and no code here ties one to the other;
     * code that changes sync state must set the one its reader checks.
     */
    private int sync_status;
    /**
     * These lists are links to objects kept in their own tables: removing an element unlinks it
     * but does not delete the linked object.
     */
    private RealmList<SymptomPhoto> symptom_photos;
    private RealmList<SymptomPartRelation> symptom_part_relations;
    private RealmList<UserMedication> symptom_userMedications;

    /**
     * Realm needs a public no-argument constructor to build the objects it loads.
     */
    public Symptom() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getSeizureStartDate() {
        return seizure_start_date;
    }

    public void setSeizureStartDate(Date seizureStartDate) {
        this.seizure_start_date = seizureStartDate;
    }

    public Date getSeizureEndDate() {
        return seizure_end_date;
    }

    public void setSeizureEndDate(Date seizureEndDate) {
        this.seizure_end_date = seizureEndDate;
    }

    public int getPainLevel() {
        return pain_level;
    }

    public void setPainLevel(int painLevel) {
        this.pain_level = painLevel;
    }

    public int getTreatmentFlag() {
        return treatment_flag;
    }

    public void setTreatmentFlag(int treatmentFlag) {
        this.treatment_flag = treatmentFlag;
    }

    public Date getTreatmentStartDate() {
        return treatment_start_date;
    }

    public void setTreatmentStartDate(Date treatmentStartDate) {
        this.treatment_start_date = treatmentStartDate;
    }

    public int getTreatmentAgreeFlag() {
        return treatment_agree_flag;
    }

    public void setTreatmentAgreeFlag(int treatmentAgreeFlag) {
        this.treatment_agree_flag = treatmentAgreeFlag;
    }

    public int getPreSymptomFlag() {
        return pre_symptom_flag;
    }

    public void setPreSymptomFlag(int preSymptomFlag) {
        this.pre_symptom_flag = preSymptomFlag;
    }

    public int getTimePreSymptomId() {
        return time_pre_symptom_id;
    }

    public void setTimePreSymptomId(int timePreSymptomId) {
        this.time_pre_symptom_id = timePreSymptomId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getSynchronizeFlag() {
        return synchronize_flag;
    }

    public void setSynchronizeFlag(int synchronizeFlag) {
        this.synchronize_flag = synchronizeFlag;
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

    /**
     * On an object not yet added to Realm this stays null until setSymptomPhotos is called.
     */
    public RealmList<SymptomPhoto> getSymptomPhotos() {
        return symptom_photos;
    }

    public void setSymptomPhotos(RealmList<SymptomPhoto> symptomPhotos) {
        this.symptom_photos = symptomPhotos;
    }

    public RealmList<SymptomPartRelation> getSymptomPartRelations() {
        return symptom_part_relations;
    }

    public void setSymptomPartRelations(RealmList<SymptomPartRelation> symptomPartRelations) {
        this.symptom_part_relations = symptomPartRelations;
    }

    public RealmList<UserMedication> getSymptomUserMedications() {
        return symptom_userMedications;
    }

    public void setSymptomUserMedications(RealmList<UserMedication> symptomUserMedications) {
        this.symptom_userMedications = symptomUserMedications;
    }
}
