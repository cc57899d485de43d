/*
 * Declares what a month calendar screen must provide besides BaseView: drawing the calendar,
 * listing a month's QOL entries and timed records, refreshing, and tracking the selected date.
 */
package com.welvovan.hae.ui.calendar.month;

import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.TimedRecord;
import com.welvovan.hae.ui.base.BaseView;

import java.util.Date;
import java.util.List;

interface CalendarMonthView extends BaseView {
    void displayCalendar();
    void listQOLInMonth(List<QOL> qolList);
    void displayList(List<TimedRecord> list);
    void refreshView();
    void clickedDate(Date date, int position);
    void setSelectedDate(Date date, int col, int row, int position);
}
