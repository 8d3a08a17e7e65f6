/*
 * Listens for posted notifications and starts a flash through FlashManager when the posting
 * package is among the saved apps and every gate passes: flash enabled, battery above the
 * threshold, the current ringer mode allowed, and the time outside the do-not-disturb window when
 * that is on. onBind loads SharePreferenceUtils and the app list before notifications arrive, and
 * onNotificationPosted depends on that. The static isActive flag records whether the service is
 * running and is read by ManageAppActivity.
 */
package com.calvolor.flashnotification.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationService extends NotificationListenerService {

    /**
     * Set in onCreate and onBind and cleared in onDestroy; it is static, so the activity can read
     * it without binding.
     */
    public static boolean isActive = false;
    public ArrayList<ApplicationInfo> appList;
    private String TAG = this.getClass().getSimpleName();
    private SharePreferenceUtils sharePreferenceUtils;
    private Context context;
    private FlashManager flashManager;
    private int battery;
    private boolean isOnThisRingerMode;
    private AudioManager audioManager;
    private boolean isAppSelected = false;
    private String appPackageName;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        NotificationService.isActive = true;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        isAppSelected = false;
        // Uses the SharePreferenceUtils instance set in onBind, since it is only reassigned
        // further down; the list is reread on every notification rather than kept from onBind.
        appList = sharePreferenceUtils.getAppList();
        for (ApplicationInfo app : appList) {
            if (app.getPackageName().equals(getStatusPackageName(sbn))) {
                isAppSelected = true;
                break;
            }
        }
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(context);
        // Each ringer mode maps to its own setting, so flashing can be allowed, say, only in
        // silent mode; an unknown mode never flashes.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (sharePreferenceUtils.isNormalMode()) {
                    isOnThisRingerMode = true;
                } else
                    isOnThisRingerMode = false;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (sharePreferenceUtils.isSilentMode()) {
                    isOnThisRingerMode = true;
                } else
                    isOnThisRingerMode = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (sharePreferenceUtils.isVibrateMode()) {
                    isOnThisRingerMode = true;
                } else
                    isOnThisRingerMode = false;
                break;
            default:
                isOnThisRingerMode = false;
                break;
        }
        if (sharePreferenceUtils.isFlashOnOff()) {
            // The comparison is strict: with a threshold of 20, a level of exactly 20 does not
            // flash.
            if (battery > sharePreferenceUtils.getBattery()) {
                if (isOnThisRingerMode && isAppSelected) {
                    // Reduces to: flash if DND is off, or if the current time falls outside the
                    // DND window.
                    if (!sharePreferenceUtils.isDNDOnOff() ||
                            (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND())) {
                        // The fixed 500, 500 and 5 go in the slots where SMSEvent passes its
                        // on-length, off-length and times settings; the flash runs on its own
                        // thread, so this callback returns at once.
                        flashManager = FlashManager.getInstance(500, 500, 5, isOnThisRingerMode);
                        new Thread(flashManager).start();
                    }
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        NotificationService.isActive = true;
        sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        appList = sharePreferenceUtils.getAppList();
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        NotificationService.isActive = false;
        super.onDestroy();
    }

    class NLServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public int getBatteryLevel(Context context) {
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            // If the sticky battery intent lacks either extra, 50 is returned as the level.
            return 50;
        }
        // Float division keeps the fraction: level 45 over scale 100 gives 45, where integer
        // division would give 0.
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    public int getTimeNow() {
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        // Encodes the time as hhmm, so 21:05 becomes 2105 and numeric order matches clock order
        // within one day.
        return hour * 100 + minute;
    }

    private boolean isTimeNowDND() {
        int startDND = sharePreferenceUtils.getDNDStartTime();
        int stopDND = sharePreferenceUtils.getDNDStopTime();
        int now = getTimeNow();
        // Bounds are inclusive. A window from 2200 to 0600 crosses midnight (start > stop): 2300
        // and 0300 are inside, and 1200 is outside. When start equals stop, the window is that
        // single minute.
        if (startDND < stopDND) {
            if (now > stopDND || now < startDND) {
                return false;
            } else
                return true;
        } else if (startDND > stopDND) {
            if (now < startDND && now > stopDND) {
                return false;
            } else
                return true;
        } else if (startDND == stopDND) {
            if (now != startDND)
                return false;
            else
                return true;
        } else
            return false;
    }

    private String getStatusPackageName(StatusBarNotification sbn){
        return sbn.getPackageName();
    }
}
