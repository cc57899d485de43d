/*
 * A Realm model for one questionnaire item, which RealmManager.insertQOLData seeds from
 * R.array.qol_questions.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A QOL question: index 1-17 gives its order, type its group (1: Q1-5, 2: Q6-17).
 */
public class QOLQuestion extends RealmObject {

    /**
     * At seeding, id and index both hold the array position plus one. QOLRelation.qol_question_id
     * refers to id.
     */
    @PrimaryKey
    private int id;
    /**
     * Keeps the display order separate from the primary key, although the seed sets the two to the
     * same value.
     */
    private int index;
    private String content;
    /**
     * Set to 1 when the zero-based position is below 5, otherwise 2.
     */
    private int type;
    private Date created;
    private Date modified;

    public QOLQuestion() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
