/*
 * Receives a broadcast and flashes with the SMS timing settings when the same gates as
 * NotificationService pass: flash and SMS alerts both enabled, battery above the threshold, the
 * current ringer mode allowed, and the time outside the DND window when DND is on. It repeats that
 * service's battery, clock and DND window helpers, so the hhmm time encoding and the inclusive
 * window bounds are the same in both places.
 */
package com.calvolor.flashnotification.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import java.util.Calendar;

public class SMSEvent extends BroadcastReceiver {
    private SharePreferenceUtils sharePreferenceUtils;
    private Context context;
    private FlashManager flashManager;
    private int battery;
    private boolean isOnThisRingerMode;
    private AudioManager audioManager;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // Must be assigned before the gates, because isTimeNowDND reads sharePreferenceUtils.
        sharePreferenceUtils = SharePreferenceUtils.getInstance(mContext);
        context = mContext;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(mContext);
        // Same mapping as the service, written as direct assignments; an unrecognized mode leaves
        // flashing off.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                isOnThisRingerMode = sharePreferenceUtils.isNormalMode();
                break;
            case AudioManager.RINGER_MODE_SILENT:
                isOnThisRingerMode = sharePreferenceUtils.isSilentMode();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isOnThisRingerMode = sharePreferenceUtils.isVibrateMode();
                break;
            default:
                isOnThisRingerMode = false;
                break;
        }
         // Unlike NotificationService, no app list is checked here; instead, the SMS switch is
         // required alongside the master flash switch.
         if (sharePreferenceUtils.isFlashOnOff() && sharePreferenceUtils.isSMS()) {
            if (battery > sharePreferenceUtils.getBattery()) {
                if (isOnThisRingerMode) {
                    if (!sharePreferenceUtils.isDNDOnOff() ||
                            (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND())) {
                        // The on-length, off-length and times values come from settings here,
                        // rather than the fixed numbers the service passes.
                        flashManager = FlashManager.getInstance(sharePreferenceUtils.getSMSOnLength(), sharePreferenceUtils.getSMSOffLength(), sharePreferenceUtils.getTimes(), isOnThisRingerMode);
                        new Thread(flashManager).start();
                    }
                }
            }
        }
    }

    public int getBatteryLevel(Context context) {
        Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras fall back to 50, which passes any battery threshold below 50.
        if (level == -1 || scale == -1) {
            return 50;
        }
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    public int getTimeNow() {
        Calendar mCurrentTime = Calendar.getInstance();
        int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mCurrentTime.get(Calendar.MINUTE);
        return hour * 100 + minute;
    }

    private boolean isTimeNowDND() {
        int startDND = sharePreferenceUtils.getDNDStartTime();
        int stopDND = sharePreferenceUtils.getDNDStopTime();
        int now = getTimeNow();
        // Compares hhmm values with inclusive ends; for example, with start 2300 and stop 0700,
        // 0650 is inside and 0701 is outside.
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
}
