/*
 * Key names for the app's settings, all kept in one SharedPreferences file named by KEY_DATA;
 * these are the stored names, so renaming a value orphans what users have already saved.
 */
package com.calvolor.flashnotification.activities;

public class SharePreferenceConstant {
    //data key
    public static final String KEY_DATA = "data1";
    //app key
    public static final String KEY_APPS_LIST = "apps_list";
    //flash key
    public static final String KEY_FLASH_ALERT = "flash_alert";
    public static final String KEY_CALL_OFF_LENGTH = "call_off";
    public static final String KEY_CALL_ON_LENGTH = "call_on";
    public static final String KEY_CALL = "call";
    public static final String KEY_SMS_OFF_LENGTH = "sms_off";
    public static final String KEY_SMS_ON_LENGTH = "sms_on";
    public static final String KEY_TIME = "times";
    public static final String KEY_SMS = "sms";
    //setting key
    public static final String KEY_SILENT_MODE = "silent";
    public static final String KEY_NORMAL_MODE = "nomal";
    public static final String KEY_VIBRATE_MODE = "vibrate";
    public static final String KEY_BATTERY = "battery";
    public static final String KEY_DND = "dnd";
    /**
     * Read through SharePreferenceUtils as hhmm integers by the DND checks in NotificationService
     * and SMSEvent.
     */
    public static final String KEY_DND_START = "dnd_start";
    public static final String KEY_DND_STOP = "dnd_stop";
}
