/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. A new token is posted to
 * the backend as device_token. An incoming message, when the user is logged in, becomes a local
 * notification whose tap target depends on the type key: the calendar month in MainActivity for
 * appointment, QOLRecordService for qol, and SymptomRecordActivity, or MainActivity when there is
 * no valid id, for symptom. Each notification gets a fresh id.
 */
package com.welvovan.hae.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvovan.hae.R;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.ui.setting.ShowNotificationService;
import com.welvovan.hae.ui.symptomrecord.SymptomRecordActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Catch Firebase Push Notification
 * Data keys read from the notification:
 * 1. title: title of the notification, string type
 * 2. type: type of the notification
 * - appointment: for hospital appointment
 * - qol: for qol notification
 * - symptom: for symptom notification
 * 3. message: text of the notification
 * 4. appointment_id, appointment_date (appointment) or symptom_id (symptom)
 * </p>
 */

public class ShowFirebaseMessageService extends FirebaseMessagingService {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Shared across instances and threads; the first id handed out is 10102, because
     * incrementAndGet adds before returning.
     */
    private final static AtomicInteger idCounter = new AtomicInteger(10101);

    private static int getID() {
        return idCounter.incrementAndGet();
    }

    @Override
    public void onNewToken(String token) {
        // Sends the refreshed token to the server on an IO thread and logs the result on the main
        // thread; a failure is only logged, so this code never retries a lost upload.
        ApiInterface apiService = RetrofitClient.getApiInterface(getApplicationContext());

        Map<String, Object> params = new HashMap<>();
        params.put("device_token", token);

        // Not added to compositeDisposable: the upload must finish after the service is destroyed.
        apiService.userDeviceToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(response -> {
                            Log.e(ShowFirebaseMessageService.class.getSimpleName(), response.toString());
                        }
                        , error -> Log.e(ShowFirebaseMessageService.class.getSimpleName(), String.valueOf(error.getLocalizedMessage())));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages that arrive while logged out are dropped without a notification.
        if (Prefs.with(this).getIsLogin()) {
            showNotification(remoteMessage);
        }
        super.onMessageReceived(remoteMessage);
    }


    void showNotification(RemoteMessage remoteMessage) {

        // The same id serves as request code and notification id. Distinct request codes keep
        // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's
        // PendingIntent, and distinct notification ids keep earlier notifications on screen.
        int id = getID();


        Map<String, String> data = remoteMessage.getData();

        // Missing keys become empty strings, so a message without type falls through every branch
        // and shows nothing.
        String title = data.containsKey("title") ? data.get("title") : "";
        String type = data.containsKey("type") ? data.get("type") : "";
        String message = data.containsKey("message") ? data.get("message") : "";

        if (type.equals("appointment")) {

            // The defaults are an appointment id of -1 when the key is missing or not an integer,
            // and the current time when no appointment_date is sent.
            int appointmentId = -1;
            Date date = new Date();
            if (data.containsKey("appointment_id")) {
                try {
                    appointmentId = Integer.parseInt(Objects.requireNonNull(data.get("appointment_id")));
                } catch (Exception e) {
                    appointmentId = -1;
                }
            }

            if (data.containsKey("appointment_date")) {
                Date hospitalAppointmentDate = TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", data.get("appointment_date"));
                date.setTime(hospitalAppointmentDate.getTime());
            }

            Intent i = new Intent(this, MainActivity.class);
            i.setAction("jp.welvovan.hae.ACTION_OPEN_CALENDAR_MONTH");
            i.putExtra("hospital_appointment_id", appointmentId);
            // Date is Serializable, so it travels as a serializable extra.
            i.putExtra("hospital_appointment_date", date);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
            notification(title, message, pendingIntent, id);
        } else if (type.equals("qol")) {
            // The tap starts QOLRecordService, which decides at that moment between a broadcast to
            // the running app and launching MainActivity.
            Intent i = new Intent(this, QOLRecordService.class);
            i.setAction("jp.welvovan.hae.ACTION_OPEN_QOL_RECORD");
            PendingIntent pendingIntent = PendingIntent.getService(this, id, i, PendingIntent.FLAG_UPDATE_CURRENT);


            notification(title, message, pendingIntent, id);
        } else if (type.equals("symptom")) {

            int symptomId = -1;
            if (data.containsKey("symptom_id")) {
                try {
                    symptomId = Integer.parseInt(Objects.requireNonNull(data.get("symptom_id")));
                } catch (Exception e) {
                    symptomId = -1;
                }
            }

            Intent i = new Intent(this, SymptomRecordActivity.class);
            // setFlags replaces any flags already on the Intent, leaving FLAG_ACTIVITY_CLEAR_TASK
            // as the only one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle b = new Bundle();
            b.putInt("symptomId", symptomId);
            b.putString("callerFlag", ShowNotificationService.class.getName());
            i.putExtras(b);

            Intent mainIntent = new Intent(this, MainActivity.class);
            // With a symptom id below 0, for example when symptom_id is missing or is "abc", the
            // tap opens MainActivity instead of the symptom screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, symptomId < 0 ? mainIntent : i, PendingIntent.FLAG_UPDATE_CURRENT);

            notification(title, message, pendingIntent, id);
        }
    }

    private void notification(String title, String message, PendingIntent pendingIntent, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26. The channel id and name are both the
            // app_name string, and creating a channel that already exists leaves it unchanged, so
            // repeating this for each notification adds no channels.
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name));
        // The builder and setChannelId use the same app_name string as the channel above, and
        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.ic_notification_hae)
                .setTicker(message)
                .setSound(notificationSound)
                .setContentTitle(title)
                .setContentText(message).setContentIntent(pendingIntent)
                .setChannelId(getString(R.string.app_name))
                .setAutoCancel(true);

        manager.notify(id, builder.build());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }
}
