/*
 * Keeps the app's settings in one shared preferences file named "data1", reached through a single
 * lazily created instance. Each setter writes one key through the shared editor and commits at
 * once. Each getter reads the same key with a fixed default, so a value read before it was ever
 * set falls back to that default. The app list is stored as one JSON string that Gson writes and
 * parses.
 */
package com.calvolor.flashnotification.activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharePreferenceUtils {
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharePreferenceUtils sharePreferenceUtils;

    /**
     * Opens the preferences file and takes one editor that every setter below reuses. Each commit
     * writes whatever puts are pending on that shared editor.
     */
    private SharePreferenceUtils(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences("data1", Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
    }

    /**
     * The context passed on the first call is the one kept. Later calls return the existing
     * instance and ignore their argument.
     */
    public static SharePreferenceUtils getInstance(Context context){
        if(sharePreferenceUtils == null){
            sharePreferenceUtils = new SharePreferenceUtils(context);
        }
        return sharePreferenceUtils;
    }

    /**
     * Replaces the whole stored list with its JSON form. Passing null stores the JSON literal
     * null.
     */
    public void saveAppList(ArrayList<ApplicationInfo> listSave){
        String listStr = new Gson().toJson(listSave);
        editor.putString("apps_list",listStr);
        editor.commit();
    }

    public ArrayList<ApplicationInfo> getAppList(){
        ArrayList<ApplicationInfo> listArray = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ApplicationInfo objects rather than generic maps.
        final Type listType = new TypeToken<ArrayList<ApplicationInfo>>(){}.getType();
        String listStr = sharedPreferences.getString("apps_list",null);
        // When nothing was saved yet, the empty list created above is returned. A stored JSON null
        // instead comes back from Gson as null.
        if(listStr != null){
            listArray = new Gson().fromJson(listStr,listType);
        }
        return listArray;
    }

    /**
     * Generic pair for keys not covered by the named accessors below; the caller supplies the
     * default.
     */
    public boolean getBoolean(String key,boolean defBoolean){
        return sharedPreferences.getBoolean(key,defBoolean);
    }

    public void setBoolean(String key,boolean value){
        editor.putBoolean(key,value);
        editor.commit();
    }

    public void setFlashOnOff(boolean ison){
        editor.putBoolean("flash_alert",ison);
        editor.commit();
    }

    /**
     * These flags default to true when unset, so the flash alert, call, SMS and each of the three
     * modes stay on until turned off. The DND flag further down defaults to false instead.
     */
    public boolean isFlashOnOff(){
        return sharedPreferences.getBoolean("flash_alert",true);
    }

    public boolean isCall(){
        return sharedPreferences.getBoolean("call",true);
    }

    public void setCall(boolean ison){
        editor.putBoolean("call",ison);
        editor.commit();
    }

    public boolean isSMS(){
        return sharedPreferences.getBoolean("sms",true);
    }

    public void setSMS(boolean ison){
        editor.putBoolean("sms",ison);
        editor.commit();
    }

    public boolean isNormalMode(){
        return sharedPreferences.getBoolean("nomal",true);
    }

    public void setNormalMode(boolean ison){
        editor.putBoolean("nomal",ison);
        editor.commit();
    }

    public boolean isVibrateMode(){
        return sharedPreferences.getBoolean("vibrate",true);
    }

    public void setVibrateMode(boolean ison){
        editor.putBoolean("vibrate",ison);
        editor.commit();
    }

    public boolean isSilentMode(){
        return sharedPreferences.getBoolean("silent",true);
    }

    public void setSilentMode(boolean ison){
        editor.putBoolean("silent",ison);
        editor.commit();
    }

    /**
     * Call on and off lengths both default to 500 when unset.
     */
    public int getCallOnLength(){
        return sharedPreferences.getInt("call_on",500);
    }

    public void setCallOnLength(int length){
        editor.putInt("call_on",length);
        editor.commit();
    }

    public int getCallOffLength(){
        return sharedPreferences.getInt("call_off",500);
    }

    public void setCallOffLength(int length){
        editor.putInt("call_off",length);
        editor.commit();
    }

    /**
     * SMS lengths are in milliseconds, as SmsSettingDialog shows them. That dialog writes
     * (progress+1)*50, so the default 500 matches progress 9.
     */
    public int getSMSOnLength(){
        return sharedPreferences.getInt("sms_on",500);
    }

    public void setSMSOnLength(int length){
        editor.putInt("sms_on",length);
        editor.commit();
    }

    public int getSMSOffLength(){
        return sharedPreferences.getInt("sms_off",500);
    }

    public void setSMSOffLength(int length){
        editor.putInt("sms_off",length);
        editor.commit();
    }

    /**
     * Repeat count, default 3. SmsSettingDialog stores progress+1, so a value saved from there is
     * at least 1.
     */
    public int getTimes(){
        return sharedPreferences.getInt("times",3);
    }

    public void setTimes(int times){
        editor.putInt("times",times);
        editor.commit();
    }

    /**
     * Defaults to 0 when unset.
     */
    public int getBattery(){
        return sharedPreferences.getInt("battery",0);
    }

    public void setBattery(int battery){
        editor.putInt("battery",battery);
        editor.commit();
    }

    public boolean isDNDOnOff(){
        return sharedPreferences.getBoolean("dnd",false);
    }

    public void setDNDOnOff(boolean ison){
        editor.putBoolean("dnd",ison);
        editor.commit();
    }

    /**
     * Both DND times default to 0 when unset.
     */
    public int getDNDStartTime(){
        return sharedPreferences.getInt("dnd_start",0);
    }

    public void setDNDStartTime(int time){
        editor.putInt("dnd_start",time);
        editor.commit();
    }

    public int getDNDStopTime(){
        return sharedPreferences.getInt("dnd_stop",0);
    }

    public void setDNDStopTime(int time){
        editor.putInt("dnd_stop",time);
        editor.commit();
    }
}
