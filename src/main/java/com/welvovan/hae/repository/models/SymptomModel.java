/*
 * Bundles one symptom record with its photos, prescribed medications, painful-part relations and
 * pre-symptoms for JSON transfer. The nested lists use the request-side types, and the part
 * relations are SymptomPartRequest rows, not the relation types used by the detail classes. Every
 * field is null until it is set.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SymptomModel implements Serializable {

    @SerializedName("symptom")  //症状
    private SymptomRequest symptom;

    /**
     * The key here is the singular "symptom_photo", which differs from the "photo_list" key that
     * the detail classes use for photos.
     */
    @SerializedName("symptom_photo")  //症状の発作時写真
    private List<SymptomPhotoRequest> symptomPhoto;

    @SerializedName("user_medication")  //症状の薬の処方
    private List<UserMedicationRequest> userMedication;

    /**
     * The key "symptom_part_relation" is singular, while the detail classes use
     * "symptom_part_relations", so the two shapes are not interchangeable on the wire.
     */
    @SerializedName("symptom_part_relation")  //症状と痛い部位の関係
    private List<SymptomPartRequest> symptomPartRelation;

    @SerializedName("pre_symptom")  //前兆
    private List<PreSymptomRequest> preSymptom;

    public SymptomRequest getSymptom() {
        return symptom;
    }

    public void setSymptom(SymptomRequest symptom) {
        this.symptom = symptom;
    }

    public List<SymptomPhotoRequest> getSymptomPhoto() {
        return symptomPhoto;
    }

    public void setSymptomPhoto(List<SymptomPhotoRequest> symptomPhoto) {
        this.symptomPhoto = symptomPhoto;
    }

    public List<UserMedicationRequest> getUserMedication() {
        return userMedication;
    }

    public void setUserMedication(List<UserMedicationRequest> userMedication) {
        this.userMedication = userMedication;
    }

    public List<SymptomPartRequest> getSymptomPartRelation() {
        return symptomPartRelation;
    }

    public void setSymptomPartRelation(List<SymptomPartRequest> symptomPartRelation) {
        this.symptomPartRelation = symptomPartRelation;
    }

    public List<PreSymptomRequest> getPreSymptom() {
        return preSymptom;
    }

    public void setPreSymptom(List<PreSymptomRequest> preSymptom) {
        // The list reference is stored as given, with no copy or null check.
        this.preSymptom = preSymptom;
    }
}
