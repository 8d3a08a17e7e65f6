/*
 * Flashes the camera light for incoming calls. A phone-state broadcast records the battery level
 * and registers a PhoneListener. When that listener sees the phone ringing, it checks the saved
 * settings and starts a FlashManager on its own thread. Those settings are: flash on, calls on,
 * battery above the threshold, the current ringer mode allowed, and the time outside the
 * do-not-disturb window. Any later call state stops the running flash. A volume-change broadcast
 * stops the flash unless FlashManager reports normal mode. Settings come from SharePreferenceUtils
 * on each broadcast.
 */
package com.calvolor.flashnotification.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;

public class CallEvent extends BroadcastReceiver {
    private int			battery;
    // Static: a receiver lives for one broadcast, and the call's flash is stopped by the next one's
    // listener.
    private static FlashManager	flashManager;
    private static PhoneListener	phoneListener;
    private Context		context;
    private AudioManager	audioManager;
    private boolean		isOnThisRingerMode;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    public void	onReceive(Context context, Intent intent) {
	sharePreferenceUtils = SharePreferenceUtils.getInstance(context);

	this.context = context;
	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	String action = intent.getAction();
	if (action.equals("android.intent.action.PHONE_STATE")) {
	    // The level is read when the broadcast arrives, and the listener later compares this
	    // stored value against the threshold.
	    battery = getBatteryLevel(context);
	    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    // Only the newest listener is kept, so each call is handled once, with this battery level.
	    if (phoneListener != null) {
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	    }
	    phoneListener = new PhoneListener();
	    telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	} else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
	    flashManager = FlashManager.getInstance();
	    if (!flashManager.isNormalMode()) {
		flashManager.stop();
	    }
	}
    }

    public int	getBatteryLevel(Context context) {
	// A null receiver only returns the last sticky battery intent and registers nothing.
	Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	// Missing extras fall back to 50 percent.
	if (level == -1 || scale == -1) {
	    return 50;
	}
	// For example, level 45 on scale 50 gives 90.
	return (int) (((float) level / (float)scale) * 100.0f);
    }

    public int	getTimeNow() {
	Calendar c = Calendar.getInstance();
	int hour = c.get(Calendar.HOUR_OF_DAY);
	int minute = c.get(Calendar.MINUTE);
	// Packs the clock time as HHMM, so 9:05 gives 905 and 23:59 gives 2359, keeping numeric order
	// equal to time order for isTimeNowDND.
	int timeNow = hour * 100 + minute;
	return timeNow;
    }

    private boolean	isTimeNowDND() {
	int start = sharePreferenceUtils.getDNDStartTime();
	int stop = sharePreferenceUtils.getDNDStopTime();
	int now = getTimeNow();
	boolean result = false;

	// Start before stop is a same-day window, inclusive at both ends: 900 to 1700 includes 1200
	// and 1700.
	if (start < stop) {
	    if (now <= stop && now >= start) {
		result = true;
	    } else {
		result = false;
	    }
	} else if (start > stop) {
	    if (now >= start || now <= stop) {
		result = true;
	    } else {
		result = false;
	    }
	} else if (start == stop) {
	    if (now == start) {
		result = true;
	    } else {
		result = false;
	    }
	}
	return result;
    }

    private class PhoneListener extends PhoneStateListener {
	@Override
	public void	onCallStateChanged(int state, String incomingNumber) {
	    if (state == TelephonyManager.CALL_STATE_RINGING) {
		// Uses the ringer-mode setting that matches the current mode, and any other mode blocks
		// flashing.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
		    isOnThisRingerMode = sharePreferenceUtils.isSilentMode();
		    break;
		case AudioManager.RINGER_MODE_VIBRATE:
		    isOnThisRingerMode = sharePreferenceUtils.isVibrateMode();
		    break;
		case AudioManager.RINGER_MODE_NORMAL:
		    isOnThisRingerMode = sharePreferenceUtils.isNormalMode();
		    break;
		default:
		    isOnThisRingerMode = false;
		    break;
		}
		// The do-not-disturb part reduces to "off, or now outside the window". The battery test is
		// strict, so a threshold of 20 with battery at 20 does not flash.
		if (sharePreferenceUtils.isFlashOnOff() && sharePreferenceUtils.isCall() && battery > sharePreferenceUtils.getBattery() && isOnThisRingerMode && (!sharePreferenceUtils.isDNDOnOff() || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND()))) {
		    // On and off lengths come from the call settings, and the ringer-mode result is passed
		    // through.
		    flashManager = FlashManager.getInstance(sharePreferenceUtils.getCallOnLength(), sharePreferenceUtils.getCallOffLength(), 0, isOnThisRingerMode);
		    new Thread(flashManager).start();
		}
	    } else if (flashManager != null && flashManager.isRunning()) {
		// The call was answered or ended: the flash started while ringing stops.
		flashManager.stop();
	    }
	}
    };
}
