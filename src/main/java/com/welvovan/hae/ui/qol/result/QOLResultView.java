/*
 * Callbacks the presenter uses: one delivers freshly loaded items and answers, the other a
 * reordered item list to redraw.
 */
package com.welvovan.hae.ui.qol.result;

import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.model.QOLItem;
import com.welvovan.hae.ui.base.BaseView;

import java.util.List;

public interface QOLResultView extends BaseView {
    void displayListQOLResult(List<QOLItem> listQOLItem, List<QOLAnswer> listQOLAnswer);

    void upDateQOLResult(List<QOLItem> listQOLItem);

}
