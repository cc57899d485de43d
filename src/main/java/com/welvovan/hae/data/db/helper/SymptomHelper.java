/*
 * Reads and writes one attack and the rows linked to it by symptom_id, all on the Realm handed in
 * by RealmManager. Edits work on detached copies saved with insertOrUpdate. Deletes run in one
 * transaction, and the shared deleteDetails keeps full removal and detail-only removal the same.
 * The part and prodrome-timing tables are seeded from string arrays the first time they are read
 * while empty.
 */
package com.welvovan.hae.data.db.helper;

import android.content.Context;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.PartDetail;
import com.welvovan.hae.data.db.model.PreSymptom;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.data.db.model.TimePreSymptom;
import com.welvovan.hae.data.db.model.UserMedication;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

/**
 * Attack records kept on the phone, with their part relations, prodromes and medications, which
 * are stored by symptom_id.
 */
public class SymptomHelper {
    private final Realm realm;

    /**
     * Package-private, so only RealmManager.getSymptomHelper in this package builds it.
     */
    SymptomHelper(Realm realm) {
        this.realm = realm;
    }

    /**
     * A detached copy that can be edited outside a transaction, or null.
     */
    public Symptom getSymptomRecord(int id) {
        Symptom symptom = realm.where(Symptom.class).equalTo("id", id).findFirst();
        // copyFromRealm detaches the row, so setters on the result do not need a transaction; the
        // change is only stored through updateRecord.
        return symptom != null ? realm.copyFromRealm(symptom) : null;
    }

    public void updateRecord(Symptom symptom) {
        // insertOrUpdate matches on the primary key id, so an existing attack is replaced as a
        // whole and a new id is inserted.
        realm.executeTransaction(r -> r.insertOrUpdate(symptom));
    }

    public void removeSymptomRecord(int id) {
        // Photos and details are deleted by symptom_id even when no Symptom row with that id
        // exists.
        realm.executeTransaction(r -> {
            Symptom symptom = r.where(Symptom.class).equalTo("id", id).findFirst();
            if (symptom != null) {
                symptom.deleteFromRealm();
            }
            r.where(SymptomPhoto.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
            deleteDetails(r, id);
        });
    }

    /**
     * Removes an attack's part relations, prodromes and medications, which an edit then writes
     * anew; its photos stay.
     */
    public void removeSymptomDetails(int id) {
        realm.executeTransaction(r -> deleteDetails(r, id));
    }

    private static void deleteDetails(Realm r, int id) {
        r.where(SymptomPartRelation.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
        r.where(PreSymptom.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
        r.where(UserMedication.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
    }

    /**
     * The body parts, seeded from R.array.part_detail_new on first need as DBMigration seeds them.
     */
    public List<PartDetail> getPartDetails(Context context) {
        // Seeding happens only when the table is completely empty, so later changes to the array
        // do not reach a table that already has rows.
        if (realm.where(PartDetail.class).findFirst() == null) {
            String[] names = context.getResources().getStringArray(R.array.part_detail_new);
            realm.executeTransaction(r -> {
                for (int i = 0; i < names.length; i++) {
                    PartDetail part = new PartDetail();
                    part.setId(i + 1);
                    part.setName(names[i]);
                    part.setCreated(new Date());
                    part.setModified(new Date());
                    r.insertOrUpdate(part);
                }
            });
        }
        // Ids follow the array positions from 1, so sorting by id gives the resource order.
        return realm.where(PartDetail.class).sort("id").findAll();
    }

    /**
     * How long before an attack its prodrome began, seeded from R.array.time_pre_symptom on first
     * need as DBMigration seeds it.
     */
    public List<TimePreSymptom> getTimePreSymptoms(Context context) {
        // Same empty-table check as for parts, with ids 1 to n in array order.
        if (realm.where(TimePreSymptom.class).findFirst() == null) {
            String[] names = context.getResources().getStringArray(R.array.time_pre_symptom);
            realm.executeTransaction(r -> {
                for (int i = 0; i < names.length; i++) {
                    TimePreSymptom time = new TimePreSymptom();
                    time.setId(i + 1);
                    time.setName(names[i]);
                    time.setCreated(new Date());
                    time.setModified(new Date());
                    r.insertOrUpdate(time);
                }
            });
        }
        return realm.where(TimePreSymptom.class).sort("id").findAll();
    }

    /**
     * These results are live, so rows that removeSymptomDetails deletes drop out of lists the
     * caller already holds.
     */
    public List<UserMedication> getUserMedicationBySymptomId(int symptomId) {
        return realm.where(UserMedication.class).equalTo("symptom_id", symptomId).findAll();
    }

    public List<PreSymptom> getPreSymptomBySymptomId(int symptomId) {
        return realm.where(PreSymptom.class).equalTo("symptom_id", symptomId).findAll();
    }

    public List<SymptomPartRelation> getSymptomRelationBySymptomId(int symptomId) {
        return realm.where(SymptomPartRelation.class).equalTo("symptom_id", symptomId).findAll();
    }
}
