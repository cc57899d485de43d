/*
 * A Realm model for one answer within a questionnaire submission. It joins a QOL, a QOLQuestion
 * and a QOLAnswer by their int ids, not by object links.
 */
package com.welvovan.hae.data.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * The answer chosen for one question of one QOL record.
 */
public class QOLRelation extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Matches QOL.id. It is a plain int, so deleting the QOL does not remove these rows.
     */
    private int qol_id;
    private int qol_question_id;
    /**
     * Matches QOLAnswer.id, which runs from 1 to 5 in seed order.
     */
    private int qol_answer_id;
    private Date created;
    private Date modified;
    /**
     * Defaults to 0, the value the upload queries treat as pending.
     */
    private int sync_status;

    public QOLRelation() {
        super();
    }

    /**
     * Sets neither id nor qol_id, so both stay 0 until they are assigned. Each row needs a
     * distinct id before it is stored, because id is the primary key.
     */
    public QOLRelation(int qolQuestionId, int qolAnswerId) {
        super();
        this.qol_question_id = qolQuestionId;
        this.qol_answer_id = qolAnswerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQOLId() {
        return qol_id;
    }

    public void setQOLId(int qolId) {
        this.qol_id = qolId;
    }

    public int getQOLQuestionId() {
        return qol_question_id;
    }

    public void setQOLQuestionId(int qolQuestionId) {
        this.qol_question_id = qolQuestionId;
    }

    public int getQOLAnswerId() {
        return qol_answer_id;
    }

    public void setQOLAnswerId(int qolAnswerId) {
        this.qol_answer_id = qolAnswerId;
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

    public int getSyncStatus() {
        return sync_status;
    }

    public void setSyncStatus(int syncStatus) {
        this.sync_status = syncStatus;
    }
}
