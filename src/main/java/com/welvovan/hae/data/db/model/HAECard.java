/*
 * Stores one card record as a Realm object: a treatment description plus facility, department,
 * physician and facility phone details, alongside created and modified timestamps and an integer
 * sync status. Realm uses the no-argument constructor to build instances. Application code can use
 * the five-argument constructor, which fills the text fields, stamps both timestamps with the
 * current time and starts the sync status at 0.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.Date;

public class HAECard extends RealmObject {

    @PrimaryKey
    private int id;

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
    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    private Date created;

    private Date modified;

    private int sync_status;

    private String treatment_content;
    private String facility_name;
    private String clinical_departments_name;
    private String physician_name;
    private String facility_tel;

    /**
     * Leaves every reference field null and sync_status at 0.
     */
    public HAECard() {
        super();
    }

    public HAECard(String treatmentContent, String facilityName, String clinicalDepartmentsName, String physicianName, String facilityTel) {
        super();
        this.treatment_content = treatmentContent;
        this.facility_name = facilityName;
        this.clinical_departments_name = clinicalDepartmentsName;
        this.physician_name = physicianName;
        this.facility_tel = facilityTel;
        // Each timestamp takes its own Calendar.getInstance() reading, so created and modified can
        // differ slightly if the clock advances between the two calls.
        this.created = Calendar.getInstance().getTime();
        this.modified = Calendar.getInstance().getTime();
        // Matches the default that a no-argument instance already has, so both ways of building a
        // card start with the same sync status.
        this.sync_status = 0;
    }

    public String getTreatment_content() {
        return treatment_content;
    }

    public void setTreatment_content(String treatment_content) {
        this.treatment_content = treatment_content;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getClinical_departments_name() {
        return clinical_departments_name;
    }

    public void setClinical_departments_name(String clinical_departments_name) {
        this.clinical_departments_name = clinical_departments_name;
    }

    public String getPhysician_name() {
        return physician_name;
    }

    public void setPhysician_name(String physician_name) {
        this.physician_name = physician_name;
    }

    public String getFacility_tel() {
        return facility_tel;
    }

    public void setFacility_tel(String facility_tel) {
        this.facility_tel = facility_tel;
    }
}
