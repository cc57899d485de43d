/*
 * Declares the callbacks a home-screen presenter uses to drive its view: navigation, dialogs, a
 * three-month seizure count, report-button state, user info, the displayed month and a QOL notice
 * flag.
 */
package com.welvovan.hae.ui.home;

import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.base.BaseView;

import java.util.Date;

interface HomeView extends BaseView {
    void showReportScreen();
    void showDialogReport();
    void setSeizureCountInThreeMonths(int count);
    void setButtonReport(boolean enable);
    void getUserInfo(UserInfoResponse userInfoResponse);
    void setDate(Date currentMonth);
    void showQOLRecordPromptDialog();
    void navigateQOLReport();
    void getSymptomRecordFailure(String message);
    boolean getNoticeQol();
}
