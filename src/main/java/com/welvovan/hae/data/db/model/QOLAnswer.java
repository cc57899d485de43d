/*
 * A Realm model for one answer choice, which RealmManager.insertQOLData seeds from
 * R.array.qol_answers.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A QOL answer choice, ids 1-5 from never to frequently.
 */
public class QOLAnswer extends RealmObject {

    /**
     * The id is the array position plus one. QOLRelation.qol_answer_id points to it.
     */
    @PrimaryKey
    private int id;
    /**
     * The text shown for the choice, copied from the resource array.
     */
    private String answer;
    private Date created;
    private Date modified;

    public QOLAnswer() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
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
