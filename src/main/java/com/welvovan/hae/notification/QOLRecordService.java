/*
 * Runs when the user taps a QOL push notification and forwards them to the QOL record screen. If
 * the app's process is in the foreground, it sends a broadcast with the open-QOL action; otherwise
 * it launches MainActivity with that action and a callerFlag extra. The service stops itself after
 * this single hand-off.
 */
package com.welvovan.hae.notification;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvovan.hae.ui.main.MainActivity;

import java.util.List;

/**
 * <p>
 *     Send notification to go to QOL record
 * </p>
 */

public class QOLRecordService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        handleClickNotificationToQOL();
        // Stopping with startId ends the service only if no newer start has arrived meanwhile, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }


    private void handleClickNotificationToQOL(){
        // The current time truncated to int serves as the request code, so separate taps usually
        // get distinct PendingIntents instead of updating one shared PendingIntent.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent;
        if(isAppRunning(this, getPackageName())){
            Intent intent = new Intent();
            intent.setAction("jp.welvovan.hae.ACTION_OPEN_QOL_RECORD");
            pendingIntent = PendingIntent.getBroadcast(this,id,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("callerFlag", ShowQOLRecordNotificationService.class.getName());
            intent.setAction("jp.welvovan.hae.ACTION_OPEN_QOL_RECORD");
            pendingIntent = PendingIntent.getActivity(this,id,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        try{
            pendingIntent.send();
        }catch (PendingIntent.CanceledException e){
            e.printStackTrace();
        }



    }

    /*
    Checks whether the given package's process is running in the foreground.
     */

    public static boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // A null process list counts as not running. Only a foreground process whose name equals
        // the package name counts, so a process with a suffixed name never matches.
        if (procInfos != null)
        {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


}
