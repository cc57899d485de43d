package com.welvovan.hae.model;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

/**
 * A heading row of the QOL questionnaire that sticks to the top while its questions scroll.
 */
public class QOLQuestionHeader implements QOLQuestionData, StickyHeader {
    private final int index;
    private final String content;
    private final int type;

    public QOLQuestionHeader(int index, String content, int type) {
        this.index = index;
        this.content = content;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
