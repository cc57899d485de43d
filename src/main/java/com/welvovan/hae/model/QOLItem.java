/*
 * Carries one answered QOL question between the back end and the app. Gson maps the snake_case
 * keys onto the fields, and the constructor lets the app build an item locally with the same
 * values. Each getter returns one field, and no setters exist.
 */
package com.welvovan.hae.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One answered question of a QOL record: the question's number, text and type, and the chosen
 * answer's id.
 */
public class QOLItem implements Serializable {

    /**
     * Id of the QOL record the answer belongs to, not of the question.
     */
    @SerializedName("qol_id")
    private int idQol;

    @SerializedName("qol_question_id")
    private int idQuestion;

    @SerializedName("content")
    private String content;

    @SerializedName("type")
    private int type;

    @SerializedName("qol_answer_id")
    private int idAnswer;

    /**
     * Parsed as a Date, so the text has to match the date format of the Gson that reads it; the
     * Gson built in RetrofitClient expects yyyy-MM-dd HH:mm:ss.
     */
    @SerializedName("created")
    private Date created;

    public QOLItem(int idQol, int idQuestion, String content, int type, int idAnswer, Date created) {
        this.idQol = idQol;
        this.idQuestion = idQuestion;
        this.content = content;
        this.type = type;
        this.idAnswer = idAnswer;
        this.created = created;
    }

    /**
     * The capitalisation differs from the field name idQol.
     */
    public int getIdQOL() {
        return idQol;
    }

    public int getIdQuestion() {
        return idQuestion;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getIdAnswer() {
        return idAnswer;
    }

    public Date getCreated() {
        return created;
    }
}
