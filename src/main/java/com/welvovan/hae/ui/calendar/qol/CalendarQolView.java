/*
 * Declares the single callback through which the presenter hands the view a year's QOL list.
 */
package com.welvovan.hae.ui.calendar.qol;

import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.ui.base.BaseView;

import java.util.List;

public interface CalendarQolView extends BaseView {
    void displayList(List<QOL> qolList);
}
