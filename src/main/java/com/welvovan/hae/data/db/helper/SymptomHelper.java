package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.PreSymptom;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.data.db.model.UserMedication;

import io.realm.Realm;

import java.util.List;

/**
 * Attack records kept on the phone, with their part relations, prodromes and medications, which
 * are stored by symptom_id.
 */
public class SymptomHelper {
    private final Realm realm;

    SymptomHelper(Realm realm) {
        this.realm = realm;
    }

    /**
     * A detached copy that can be edited outside a transaction, or null.
     */
    public Symptom getSymptomRecord(int id) {
        Symptom symptom = realm.where(Symptom.class).equalTo("id", id).findFirst();
        return symptom != null ? realm.copyFromRealm(symptom) : null;
    }

    public void updateRecord(Symptom symptom) {
        realm.executeTransaction(r -> r.insertOrUpdate(symptom));
    }

    public void removeSymptomRecord(int id) {
        realm.executeTransaction(r -> {
            Symptom symptom = r.where(Symptom.class).equalTo("id", id).findFirst();
            if (symptom != null) {
                symptom.deleteFromRealm();
            }
            r.where(SymptomPhoto.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
            r.where(SymptomPartRelation.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
            r.where(PreSymptom.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
            r.where(UserMedication.class).equalTo("symptom_id", id).findAll().deleteAllFromRealm();
        });
    }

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
