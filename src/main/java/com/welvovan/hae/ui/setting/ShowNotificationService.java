package com.welvovan.hae.ui.setting;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.ui.symptomrecord.SymptomRecordActivity;
import com.welvovan.hae.utils.Prefs;

/**
 * The daily 18:00 reminder to record an attack, shown while logged out and the "other"
 * notification switch is on.
 * Its tap opens a new record; the next day's reminder is armed each time.
 */
public class ShowNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        new Reminder(getApplicationContext()).create();
        SettingPush settingPush = SettingPushHelper.getsInstance().getSettingPush();
        // Logged in, the switches are kept at the back end, which sends its own messages; as the QOL
        // reminder does, none is shown here then.
        if ((settingPush != null && settingPush.getOther() == 0) || Prefs.with(this).getIsLogin()) {
            return START_NOT_STICKY;
        }
        Intent open = new Intent(this, SymptomRecordActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("symptomId", -1);
        extras.putString("callerFlag", ShowNotificationService.class.getName());
        open.putExtras(extras);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return START_NOT_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(getString(R.string.app_name),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        String message = getString(R.string.content_symptom_notification);
        manager.notify(R.string.content_symptom_notification, new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_hae)
                .setContentTitle(getString(R.string.title_notification))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
        return START_NOT_STICKY;
    }
}
