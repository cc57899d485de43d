/*
 * Pairs the QOL item list with the QOL answer list, read from the JSON keys "qol_item" and
 * "qol_answer". It can be filled by Gson or built directly with both lists.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;
import com.welvovan.hae.model.QOLItem;

import java.io.Serializable;
import java.util.List;

public class QOLItemResponse implements Serializable {

    @SerializedName("qol_item")
    private List<QOLItem> qolItems;

    @SerializedName("qol_answer")
    private List<QOLAnswerResponse> qolAnswers;

    /**
     * Both lists stay null until a setter or Gson fills them.
     */
    public QOLItemResponse() {

    }

    /**
     * Stores the two list references as given and makes no copy or null check, so later changes to
     * the caller's lists show through the getters.
     */
    public QOLItemResponse(List<QOLItem> qolItems, List<QOLAnswerResponse> qolAnswers) {
        this.qolItems = qolItems;
        this.qolAnswers = qolAnswers;
    }

    public List<QOLItem> getQolItems() {
        return qolItems;
    }

    public void setQolItems(List<QOLItem> qolItems) {
        this.qolItems = qolItems;
    }

    public List<QOLAnswerResponse> getQolAnswers() {
        return qolAnswers;
    }

    public void setQolAnswers(List<QOLAnswerResponse> qolAnswers) {
        this.qolAnswers = qolAnswers;
    }
}
