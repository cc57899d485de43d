/*
 * Schedules two one-shot exact alarms, at the next 08:30 and the next 20:30, each starting
 * ShowQOLRecordNotificationService. Each time is built from today and pushed 24 hours ahead when
 * already reached, so a call at 12:00 gives tomorrow's 08:30 and today's 20:30.
 */
package com.welvovan.hae.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * <p>
 *     Reminder for QOL record
 * </p>
 */

public class QOLRecordReminder {
    private final Context context;

    public QOLRecordReminder(Context context) {
        this.context = context;
    }

    public void createArrayAlarmQOL(){
        // Two slots, matched by index with pendingIntents and calendarList: index 0 is the morning
        // alarm and index 1 the evening alarm.
        AlarmManager[] alarmManagers = new AlarmManager[2];

        ArrayList<PendingIntent> pendingIntents = new ArrayList<>();

        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 8);
        morning.set(Calendar.MINUTE, 30);
        morning.set(Calendar.SECOND, 0);
        morning.set(Calendar.MILLISECOND, 0);
        if (System.currentTimeMillis() >= morning.getTimeInMillis()) {
            morning.add(Calendar.HOUR_OF_DAY, 24);
        }

        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, 20);
        evening.set(Calendar.MINUTE, 30);
        evening.set(Calendar.SECOND, 0);
        evening.set(Calendar.MILLISECOND, 0);
        if (System.currentTimeMillis() >= evening.getTimeInMillis()) {
            evening.add(Calendar.HOUR_OF_DAY, 24);
        }
        ArrayList<Calendar> calendarList = new ArrayList<>();
        calendarList.add(morning);
        calendarList.add(evening);

        // The loop bound of 2 must match the sizes of calendarList and alarmManagers.
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(context,ShowQOLRecordNotificationService.class);
            // Request codes 0 and 1 keep the two PendingIntents distinct even though their Intents
            // are equal; with a single code, the evening alarm would replace the morning one.
            PendingIntent pendingIntent = PendingIntent.getService(context,i,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManagers[i] = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            pendingIntents.add(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManagers[i].setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarList.get(i).getTimeInMillis(), pendingIntents.get(i));
            } else {
                alarmManagers[i].setExact(AlarmManager.RTC_WAKEUP, calendarList.get(i).getTimeInMillis(), pendingIntents.get(i));
            }
        }

    }
}
