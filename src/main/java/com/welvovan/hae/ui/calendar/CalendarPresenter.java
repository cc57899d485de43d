/*
 * Decides whether to show a once-per-day prompt to record a QOL entry, and otherwise asks the view
 * to switch calendar tabs. changeTabQOL runs checkShowQOLRecordPromptDialog first and switches the
 * tab only when no prompt was shown. A prompt needs either no stored prompt time or a stored time
 * on another local day, plus shouldShowIconQOLRegistrationNotice agreeing. Each shown prompt
 * stores the current time under "QOLRecordFirstTime", which is the only state carried between
 * calls.
 */
package com.welvovan.hae.ui.calendar;

import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.SharedPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class CalendarPresenter extends BasePresenter {
    private CalendarView calendarView;

    CalendarPresenter(CalendarView calendarView){
        this.calendarView = calendarView;
    }

    void changeTab(int tabPosition){
        calendarView.selectedTab(tabPosition);
    }

    void changeTabQOL(int tabPosition){
        // A shown prompt takes the place of the tab switch, so the user stays on the current tab.
        boolean isShowQOLRegistrationNotice = checkShowQOLRecordPromptDialog();
        if(!isShowQOLRegistrationNotice){
            calendarView.selectedTab(tabPosition);
        }
    }

    public boolean checkShowQOLRecordPromptDialog() {
        // If the key is missing but the notice check fails, the else branch reads the default 0L,
        // so the day gap is large and the notice check runs a second time.
        if(!SharedPref.getInstance().contains("QOLRecordFirstTime")
                && shouldShowIconQOLRegistrationNotice()){
            showPromptDialogEachDay();
            return true;
        } else {
            long lastShowTimeMil = SharedPref.getInstance().getLong("QOLRecordFirstTime", 0L);
            // compare whole days since epoch in the device's time zone
            TimeZone zone = TimeZone.getDefault();
            long now = new Date().getTime();
            long currentDate = (now + zone.getOffset(now))/86400000L;
            // Whole local days: at UTC+9 a prompt at 23:30 and 08:40 the next morning are a day
            // apart. Any day change, forward or back, allows one more prompt.
            long lastShowTime = (lastShowTimeMil + zone.getOffset(lastShowTimeMil))/86400000L;
            if(Math.abs(currentDate - lastShowTime) >= 1
                    && shouldShowIconQOLRegistrationNotice()){
                showPromptDialogEachDay();
                return true;
            }
        }
        return false;
    }

    private boolean shouldShowIconQOLRegistrationNotice() {

        // Two separate routes: the view's notice flag with isLogin() true, or isLogin() false with
        // a next appointment present.
        if(calendarView.getNoticeQol() && isLogin()){
            return true;
        } else {
            HospitalAppointment nextScheduledHospitalAppointment = HospitalAppointmentHelper.getsInstance().getNextHospitalAppointment();
            if(nextScheduledHospitalAppointment != null && !isLogin()){
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    // Formatting and then parsing drops the time of day, so an appointment at
                    // 14:00 on the 10th becomes 00:00 on the 10th.
                    Date date = formatter.parse(formatter.format(nextScheduledHospitalAppointment.getAppointmentDate()));
                    QOL qolWithinTwoWeeks = QOLHelper.getInstance().getQOLInTwoWeek(date);

                    Date now = formatter.parse(formatter.format(new Date()));
                    // Both dates are at midnight, so an appointment on the 10th seen on the 3rd
                    // gives 7 and passes, while one on the same day gives 0 and fails.
                    int difference = (int) ((date.getTime() - now.getTime()) / 86400000L);
                    if(difference >= 1 && difference <=7){
                        if(qolWithinTwoWeeks == null){
                            return true;
                        }
                    }
                } catch (ParseException e) {
                    // On a parse failure the stack trace is printed and the method returns false.
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    private void showPromptDialogEachDay() {
        calendarView.showQOLRecordPromptDialog();
        Date now = new Date();
        // Stored as epoch milliseconds; the local-day conversion happens only when it is read
        // back.
        SharedPref.getInstance().putLong("QOLRecordFirstTime",  now.getTime());
    }
}
