/*
 * Started by the alarm that HospitalAppointmentReminder sets. Each run first reschedules the next
 * day's alarm, then, only within the half hour after 18:30, looks up the next hospital
 * appointment. It posts a notification when that appointment falls three days or one calendar day
 * ahead. Tapping it opens MainActivity on the calendar month with the appointment id, the date and
 * a callerFlag extra.
 */
package com.welvovan.hae.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 *     Notifies about the next hospital appointment 3 days and 1 day before it
 * </p>
 */

public class ShowHospitalAppointmentNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each notification gets a new id, so those from successive days stay separate and their
     * PendingIntents do not overwrite each other.
     */
    private final static AtomicInteger idCounter = new AtomicInteger(10101);

    private static int getID() {
        return idCounter.incrementAndGet();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A stored setting whose next-hospital-appointment flag is 0 ends the run before
        // rescheduling, so no further alarm is set from here; a null setting counts as enabled.
        if (SettingPushHelper.getsInstance().getSettingPush() != null &&
                SettingPushHelper.getsInstance().getSettingPush().getNext_hospital_appointment() == 0) {
            return START_NOT_STICKY;
        }
        // The alarms are one-shot, so rescheduling comes before the time-window check to keep the
        // daily chain going even when this run is late.
        new HospitalAppointmentReminder(getApplicationContext()).create();

        if (isOutsideNoticeTime()) {
            return START_NOT_STICKY;
        }

        String title = getString(R.string.title_notification);
        String message;

        HospitalAppointment hospitalAppointment = HospitalAppointmentHelper.getsInstance().getNextHospitalAppointment();

        // With no upcoming appointment there is nothing to announce, and tomorrow's alarm is
        // already set.
        if (hospitalAppointment == null) {
            return START_NOT_STICKY;
        }

        Date hospitalAppointmentDate = hospitalAppointment.getAppointmentDate();
        Date currentDate = new Date();

        // Whole days since the epoch in the device's time zone, so an appointment at 08:00 at
        // UTC+9 counts on its own day.
        TimeZone zone = TimeZone.getDefault();
        long toDate = (hospitalAppointmentDate.getTime() + zone.getOffset(hospitalAppointmentDate.getTime())) / (1000 * 60 * 60 * 24);
        long from = (currentDate.getTime() + zone.getOffset(currentDate.getTime())) / (1000 * 60 * 60 * 24);
        // This counts whole local days, not elapsed hours: at 18:35 with an appointment at 09:00
        // the next day, toDate - from is 1, although under 15 hours remain.
        int daysBetween = (int) (toDate - from);

        // Only days 3 and 1 notify; day 2, the appointment day itself (0) and past appointments
        // (negative values) do not.
        if (daysBetween == 3 ||
                daysBetween == 1) {
            // Formatted with the Japanese locale, so the weekday appears in Japanese inside the
            // message template.
            String dateTime = TimeUtil.getTime("MM月dd日(E) HH:mm", hospitalAppointmentDate.getTime(),
                    Locale.JAPAN);
            message = String.format(Locale.JAPAN, getString(R.string.hospital_appointment_notice_message), dateTime);
            showNotification(title, message, hospitalAppointment);
        }
        return START_NOT_STICKY;
    }

    void showNotification(String title, String message, HospitalAppointment hospitalAppointment) {

        int id = getID();

        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("hospital_appointment_id", hospitalAppointment.getId());
        i.putExtra("hospital_appointment_date", hospitalAppointment.getAppointmentDate());
        i.putExtra("callerFlag", ShowHospitalAppointmentNotificationService.class.getName());

        i.setAction("jp.welvovan.hae.ACTION_OPEN_CALENDAR_MONTH");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.ic_notification_hae)
                .setTicker(message)
                .setContentTitle(title)
                .setSound(notificationSound)
                .setContentText(message).setContentIntent(pendingIntent)
                .setChannelId(getString(R.string.app_name))
                .setAutoCancel(true);

        manager.notify(id, builder.build());

        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_local_notification_examination));
    }

    private boolean isOutsideNoticeTime() {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // True unless now lies between 18:30 and 19:00 today, both ends included. At 19:05 the
        // difference is 35 minutes, above INTERVAL_HALF_HOUR, and at 18:10 now is still before
        // 18:30.
        return System.currentTimeMillis() - calendar.getTimeInMillis() > AlarmManager.INTERVAL_HALF_HOUR ||
                System.currentTimeMillis() < calendar.getTimeInMillis();
    }
}
