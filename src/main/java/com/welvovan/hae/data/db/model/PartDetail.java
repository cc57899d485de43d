/*
 * A Realm model for one body part. SymptomHelper.getPartDetails seeds it with ids 1 to n in the
 * order of the string array.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A body part an attack can affect (seeded from R.array.part_detail_new).
 */
public class PartDetail extends RealmObject {

    /**
     * The id is the array position plus one, and getPartDetails sorts by it to keep that order.
     */
    @PrimaryKey
    private int id;
    private String name;
    private Date created;
    /**
     * Both dates are set to the seeding time when a row is created.
     */
    private Date modified;

    public PartDetail() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
