/*
 * Schedules one exact wake-up alarm for the next 18:00 in local time; when it fires, the alarm
 * starts ShowNotificationService.
 */
package com.welvovan.hae.ui.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class Reminder {
    private Context context;
    public Reminder(Context context) {
        this.context=context;
    }
    /**
     * Every call uses request code 0 and FLAG_UPDATE_CURRENT for the same service Intent, so it
     * gets back the same PendingIntent and AlarmManager replaces any earlier alarm instead of
     * adding a second one. For example, a call at 19:30 first sets the calendar to 18:00 today,
     * which has passed, so the alarm lands at 18:00 tomorrow.
     */
    public void create() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        Intent intent = new Intent(context, ShowNotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If 18:00 today has already passed, schedule for the next day
        if (System.currentTimeMillis() >= calendar.getTimeInMillis())
            calendar.add(Calendar.DATE, 1);

        // From API 23 the alarm may fire while the device is idle in Doze; older versions use
        // setExact. The alarm fires once, and nothing here schedules it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
    }
}
