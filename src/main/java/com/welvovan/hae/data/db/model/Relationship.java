/*
 * A Realm model for one relationship type, found by its class code and linked from Member and
 * MemberOnline.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A family relationship, by its class code ("you", ...).
 */
public class Relationship extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * MemberHelper.getRelationshipByClassCode matches this field exactly and returns the first
     * match, or null.
     */
    private String class_code;

    public Relationship() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassCode() {
        return class_code;
    }

    public void setClassCode(String classCode) {
        this.class_code = classCode;
    }
}
