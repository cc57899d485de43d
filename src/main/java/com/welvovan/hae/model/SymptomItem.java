/*
 * Holds one body part of an attack while it is being edited in memory, apart from the Realm
 * record. Only the pain level and treatment flag can change after construction.
 */
package com.welvovan.hae.model;

/**
 * A body part of an attack: its name, pain level (0-10) and whether it was treated (1) or not (0).
 */
public class SymptomItem {
    /**
     * Final, so the part an item stands for is fixed; to change parts, build a new item.
     */
    private final int partDetailId;
    private final String name;
    private int painLevel;
    private int treatmentFlag;

    public SymptomItem(int partDetailId, String name, int painLevel, int treatmentFlag) {
        this.partDetailId = partDetailId;
        this.name = name;
        this.painLevel = painLevel;
        this.treatmentFlag = treatmentFlag;
    }

    public int getPartDetailId() {
        return partDetailId;
    }

    public String getName() {
        return name;
    }

    public int getPainLevel() {
        return painLevel;
    }

    /**
     * Stores any int given; nothing here holds it to 0-10.
     */
    public void setPainLevel(int painLevel) {
        this.painLevel = painLevel;
    }

    public int getTreatmentFlag() {
        return treatmentFlag;
    }

    /**
     * Stores any int given; nothing here holds it to 0 or 1.
     */
    public void setTreatmentFlag(int treatmentFlag) {
        this.treatmentFlag = treatmentFlag;
    }
}
