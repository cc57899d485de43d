/*
 * Read-only view of a question's type, content text and index.
 */
package com.welvovan.hae.model;

public interface QOLQuestionData {

    public int getType();
    public String getContent();
    public int getIndex();

}
