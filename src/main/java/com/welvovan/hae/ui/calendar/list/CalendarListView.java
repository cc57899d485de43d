/*
 * Screen contract receiving the symptom list the calendar list presenter loads.
 */
package com.welvovan.hae.ui.calendar.list;

import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.ui.base.BaseView;

import java.util.List;

interface CalendarListView extends BaseView {
    void displayList(List<Symptom> symptoms);

}
