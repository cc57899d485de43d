/*
 * Plain container pairing a list of per-day CalendarResponse entries with one TabMonthResponse. It
 * has no SerializedName keys, so a Gson mapping would use the field names calendarDate and
 * tabMonth.
 */
package com.welvovan.hae.repository.models;

import java.io.Serializable;
import java.util.List;

public class CalendarModel implements Serializable {

    private List<CalendarResponse> calendarDate;

    private TabMonthResponse tabMonth;

    public List<CalendarResponse> getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(List<CalendarResponse> calendarDate) {
        this.calendarDate = calendarDate;
    }

    public TabMonthResponse getTabMonth() {
        return tabMonth;
    }

    public void setTabMonth(TabMonthResponse tabMonth) {
        this.tabMonth = tabMonth;
    }
}
