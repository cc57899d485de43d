package com.welvovan.hae.ui.calendar;

import com.welvovan.hae.ui.base.BaseView;

interface CalendarView extends BaseView {
    void selectedTab(int fragmentID);
    /**
     * Checked only when logged in.
     */
    boolean getNoticeQol();
    /**
     * Shown at most once per local day.
     */
    void showQOLRecordPromptDialog();
}
