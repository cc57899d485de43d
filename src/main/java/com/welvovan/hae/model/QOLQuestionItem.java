/*
 * Adapts a database QOLQuestion to the QOLQuestionData interface by forwarding getType, getContent
 * and getIndex to the wrapped object.
 */
package com.welvovan.hae.model;

import com.welvovan.hae.data.db.model.QOLQuestion;

public class QOLQuestionItem implements QOLQuestionData {
    /**
     * Replaceable through setQolQuestion; each getter reads it on every call, so a null question
     * makes them throw NullPointerException.
     */
    QOLQuestion qolQuestion;

    public QOLQuestionItem(QOLQuestion qolQuestion){
        this.qolQuestion = qolQuestion;
    }

    public QOLQuestion getQolQuestion() {
        return qolQuestion;
    }

    public void setQolQuestion(QOLQuestion qolQuestion) {
        this.qolQuestion = qolQuestion;
    }


    @Override
    public int getType() {
        return qolQuestion.getType();
    }

    @Override
    public String getContent() {
        return qolQuestion.getContent();
    }

    @Override
    public int getIndex() {
        return qolQuestion.getIndex();
    }
}
