/*
 * Schedules one exact wake-up alarm that starts ShowHospitalAppointmentNotificationService at the
 * next 18:30. That service calls create again on each run, so the daily check is a chain of
 * one-shot alarms.
 */
package com.welvovan.hae.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * <p>
 *     Schedules the daily 18:30 hospital appointment check
 * </p>
 */

public class HospitalAppointmentReminder {
    private final Context context;

    public HospitalAppointmentReminder(Context context) {
        this.context = context;
    }

    public void create() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        Intent intent = new Intent(context, ShowHospitalAppointmentNotificationService.class);
        // Request code 0 with the same Intent yields the same PendingIntent on every call, so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If 18:30 today has already passed or is now, move to tomorrow: a call at 19:10 schedules
        // 18:30 the next day, while one at 18:29 schedules today.
        if (System.currentTimeMillis() >= calendar.getTimeInMillis()) {
            calendar.add(Calendar.HOUR_OF_DAY, 24);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }
}
