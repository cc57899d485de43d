/*
 * Started service that, on each start, may post one high-priority reminder to record a QOL entry.
 * onStartCommand returns early on two stored-setting checks, otherwise calls QOLRecordReminder and
 * then handleNotificationFromQOL. That method compares the current clock minute with two fixed
 * times, the day of the month and the days left until the next hospital appointment. Only when a
 * rule matches does showNotificationToQOL build the notification, and tapping it starts
 * QOLRecordService.
 */
package com.welvovan.hae.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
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
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.utils.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowQOLRecordNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The result of the superclass call is discarded; every exit returns START_NOT_STICKY, so
        // the system does not recreate the service after killing it.
        super.onStartCommand(intent, flags, startId);
        // checking status
        if (SettingPushHelper.getsInstance().getSettingPush() != null
                && SettingPushHelper.getsInstance().getSettingPush().getQol() == 0)
            return START_NOT_STICKY;
        if (Prefs.with(getApplicationContext()).getIsLogin()) {
            return START_NOT_STICKY;
        }

        // Runs on every start that gets past the two checks above, whether or not a notification
        // is posted below.
        new QOLRecordReminder(this).createArrayAlarmQOL();

        // Title and body come from string resources, so both rules in handleNotificationFromQOL
        // post the same text.
        handleNotificationFromQOL(getString(R.string.title_notification), getString(R.string.content_qol_notification));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * Two rules are checked in order, the month-start rule first; a notification there returns at
     * once, but if that rule does not notify, the appointment rule is still tried.
     */
    private void handleNotificationFromQOL(String title, String content) {
        HospitalAppointment hospitalAppointment = HospitalAppointmentHelper.getsInstance().getNextHospitalAppointment();
        QOL qolSuccess = QOLHelper.getInstance().getLastQOL();
        Calendar cal = Calendar.getInstance();
        // Formatting and re-parsing with dd-MM-yyyy drops the time of day and gives local midnight
        // of that date; today, the last QOL date and the appointment date are all normalised this
        // way.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            // timeFormat keeps only hour and minute, and parse stops after the HH:mm pattern, so
            // the trailing ":00" is ignored and these become 08:30 and 20:30 on the epoch day.
            Date timeQolFirstDay = timeFormat.parse("08:30:00");
            Date timeQolMiddleDay = timeFormat.parse("20:30:00");
            Date today = dateFormat.parse(dateFormat.format(new Date()));
            // The current time is cut to hour and minute on the same epoch day, so equals matches
            // only during the exact minute 08:30 or 20:30; running at 20:30:45 gives 20:30 and
            // matches, while at 20:31 no rule below can fire.
            Date time = timeFormat.parse(timeFormat.format(new Date()));
            //QOL last month
            if (cal.get(Calendar.DAY_OF_MONTH) == 1 && time.equals(timeQolMiddleDay)) {
                // Month-start rule: on day 1 at 20:30, having no stored QOL at all is enough to
                // send the reminder.
                if (qolSuccess == null) {
                    showNotificationToQOL(title, content);
                    return;
                } else {
                    Date lastQolDate = dateFormat.parse(dateFormat.format(qolSuccess.getCreated()));
                    long diffQOL = dateFormat.parse(dateFormat.format(new Date())).getTime() - lastQolDate.getTime();
                    // Whole days between the two midnights, truncated. A last QOL 30 days back
                    // gives 30 > 28 and notifies, while 28 days does not, and control falls
                    // through to the appointment rule.
                    int daysQol = (int) (diffQOL / (1000 * 60 * 60 * 24));
                    if (daysQol > 28) {
                        showNotificationToQOL(title, content);
                        return;
                    }
                }
            }
            //QOL with hospital appointment
            if (hospitalAppointment != null) {
                // The appointment is normalised to midnight so the difference below counts
                // calendar days.
                Date date = dateFormat.parse(dateFormat.format(hospitalAppointment.getAppointmentDate()));
                // Queried before the timing check; a non-null result suppresses the reminder
                // below.
                QOL qolInTwoWeek = QOLHelper.getInstance().getQOLInTwoWeek(date);
                long diff = date.getTime() - today.getTime();
                // Days until the appointment: tomorrow gives 1 and a week ahead gives 7. Any other
                // value never matches.
                int days = (int) (diff / (1000 * 60 * 60 * 24));
                // Reminds the day before at 08:30 or 20:30, and a week before at 20:30 only; the
                // inner parentheses let the one-day case accept either time.
                if ((days == 1 && (time.equals(timeQolFirstDay)
                        || time.equals(timeQolMiddleDay)))
                        || (days == 7 && time.equals(timeQolMiddleDay))) {
                    // Posted only when getQOLInTwoWeek returns nothing for this appointment date.
                    if (qolInTwoWeek == null) {
                        showNotificationToQOL(title, content);
                    }
                }
            }

        } catch (ParseException e) {
            // A parse failure ends both rules, and nothing is posted on that start.
            e.printStackTrace();
        }


    }

    private void showNotificationToQOL(String title, String content) {
        // The truncated millisecond clock is both the PendingIntent request code and the
        // notification id, so reminders posted at different moments get separate entries instead
        // of replacing each other.
        int requestID = (int) System.currentTimeMillis();
        Intent resultIntent = new Intent(this, QOLRecordService.class);
        final PendingIntent resultPendingIntent = PendingIntent.getService(this, requestID,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With no NotificationManager nothing is posted, and the screen-view tracking below is
        // skipped too.
        if (notificationManager == null) return;
        // Channels exist only from Android 8.0. The id and the name are both the app_name string,
        // and creating a channel with an existing id again on each call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Uses the same app_name channel id. Before 8.0 the channel is ignored, and PRIORITY_HIGH
        // with the default notification sound applies instead. Auto-cancel removes the
        // notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_hae)
                .setTicker(content)
                .setContentTitle(title)
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentText(content)
                .setContentIntent(resultPendingIntent)
                .setChannelId(getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();

        // Tracked just before posting, on every call that gets past the null-manager check.
        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_local_notification_qol));
        notificationManager.notify(requestID, notification);

    }

}
