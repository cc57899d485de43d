/*
 * A medication entry attached to a symptom by symptomId, with a name and an int checkedFlag, and
 * Serializable so it can be passed between components.
 */
package com.welvovan.hae.model;

import java.io.Serializable;

public class SymptomMedication implements Serializable {

    /**
     * Boxed, so the name-and-flag constructor leaves id null, while the primitive symptomId and
     * checkedFlag default to 0 when a constructor skips them.
     */
    private Integer id;
    private int symptomId;
    private String name;
    private int checkedFlag;
    /**
     * Starts false, and no constructor changes it, so only setTomo does; that setter takes a
     * primitive, so the field never becomes null through it.
     */
    private Boolean isTomo = false;

    public SymptomMedication() {
    }

    public SymptomMedication(int id, int symptomId, String name, int checkedFlag) {
        this.id = id;
        this.symptomId = symptomId;
        this.name = name;
        this.checkedFlag = checkedFlag;
    }

    public SymptomMedication(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public SymptomMedication(String name, int checkedFlag) {
        this.name = name;
        this.checkedFlag = checkedFlag;
    }

    public Boolean isTomo() {
        return isTomo;
    }

    public void setTomo(boolean tomo) {
        isTomo = tomo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(int symptomId) {
        this.symptomId = symptomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(int checkedFlag) {
        this.checkedFlag = checkedFlag;
    }
}
