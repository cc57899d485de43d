/*
 * Bundles the QOL question responses with the QOL answer responses in one serializable object. It
 * is built either empty or from both lists, and the accessors simply pass the references through.
 */
package com.welvovan.hae.repository.models;

import java.io.Serializable;
import java.util.List;

public class QOLMasterResponse implements Serializable {

    private List<QOLQuestionResponse> qolQuestionResponses;

    private List<QOLAnswerResponse> qolAnswerResponses;

    public QOLMasterResponse() {

    }

    public QOLMasterResponse(List<QOLQuestionResponse> qolQuestionResponses, List<QOLAnswerResponse> qolAnswerResponses) {
        this.qolQuestionResponses = qolQuestionResponses;
        this.qolAnswerResponses = qolAnswerResponses;
    }

    public List<QOLAnswerResponse> getQolAnswerResponses() {
        return qolAnswerResponses;
    }

    public void setQolAnswerResponses(List<QOLAnswerResponse> qolAnswerResponses) {
        this.qolAnswerResponses = qolAnswerResponses;
    }

    public List<QOLQuestionResponse> getQolQuestionResponses() {
        return qolQuestionResponses;
    }

    public void setQolQuestionResponses(List<QOLQuestionResponse> qolQuestionResponses) {
        this.qolQuestionResponses = qolQuestionResponses;
    }
}
