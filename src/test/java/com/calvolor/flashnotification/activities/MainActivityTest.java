/*
 * Launches MainActivity under Robolectric over preferences the test seeds first, taps its controls
 * and checks both what is saved and how the rows look. It covers the permission request, the
 * master, call, SMS and ringer switches, the battery dialog, the quiet-hours time pickers, the
 * privacy dialog, moving to app management through the splash screen, the rate prompt, and ads
 * that fail to load.
 */
package com.calvolor.flashnotification.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    private MainActivity main;

    private MainActivity launch() {
        // Each call builds a new activity, so a second launch reads the preferences and
        // permissions again.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Generic so the caller can assign the result to any View subtype without a cast. A wrong type
     * fails at the assignment.
     */
    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int colour(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    @Test
    public void settingsScreenShowsSavedStatesAndAsksForMissingPermissions() {
        prefs.setCall(false);
        prefs.setBattery(20);
        // Times are stored as hour × 100 + minute, so 705 shows as "07:05" and 2230 as "22:30".
        prefs.setDNDStartTime(705);
        prefs.setDNDStopTime(2230);
        launch();
        assertTrue(((CompoundButton) view(R.id.ivFlashOnOff)).isChecked());
        assertFalse(((CompoundButton) view(R.id.ivCallOnOff)).isChecked());
        assertTrue(((CompoundButton) view(R.id.ivSMSOnOff)).isChecked());
        assertFalse(((CompoundButton) view(R.id.ivDNDTitle)).isChecked());
        assertEquals("20 %", text(R.id.tvBatteryPercent));
        assertEquals("07:05", text(R.id.tvDNDStartTime));
        assertEquals("22:30", text(R.id.tvDNDEndTime));
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.READ_PHONE_STATE};
        // The test expects exactly these five permissions, in this order, in one request.
        assertEquals(Arrays.asList(all), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(all);
        launch();
        // Once all five are granted, a new launch requests nothing, so no request is recorded.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void masterSwitchSavesAndOverridesEveryRow() {
        prefs.setCall(false);
        launch();
        // Colours are read from resources, so the checks follow the theme's values and not
        // hard-coded numbers.
        int normal = app.getColor(R.color.lollipop_light_text_normal);
        int disabled = app.getColor(R.color.lollipop_light_text_disable);
        tap(view(R.id.ivFlashOnOff));
        assertFalse(prefs.isFlashOnOff());
        // With the master switch off, these rows stop taking clicks, their switches are disabled
        // and their text takes the disabled colour.
        for (int row : new int[]{R.id.rlSMSOnOff, R.id.rlNormalMode, R.id.rlAppSetting, R.id.rlBattery}) {
            assertFalse(view(row).isClickable());
        }
        assertFalse(view(R.id.ivSMSOnOff).isEnabled());
        assertEquals(disabled, colour(R.id.tvSMSOnOff));
        assertEquals(disabled, colour(R.id.tvBattery));

        tap(view(R.id.ivFlashOnOff));
        assertTrue(prefs.isFlashOnOff());
        assertTrue(view(R.id.rlSMSOnOff).isClickable());
        assertTrue(view(R.id.ivSMSOnOff).isEnabled());
        assertEquals(normal, colour(R.id.tvBattery));
        // the call row follows its own switch, which is off, and quiet hours are off too
        assertFalse(view(R.id.rlCallOnOff).isClickable());
        assertEquals(disabled, colour(R.id.tvCallOnOff));
        assertFalse(view(R.id.rlDNDStart).isClickable());
    }

    @Test
    public void callAndSmsSwitchesSaveAndGateTheirRows() {
        launch();
        tap(view(R.id.ivCallOnOff));
        tap(view(R.id.ivSMSOnOff));
        assertFalse(prefs.isCall());
        assertFalse(prefs.isSMS());
        assertFalse(view(R.id.rlCallOnOff).isClickable());
        assertFalse(view(R.id.rlSMSOnOff).isClickable());
        // Turning a feature off also greys its second text line.
        assertEquals(app.getColor(R.color.lollipop_light_text_disable), colour(R.id.tvSMSOnOff_2nd));

        tap(view(R.id.ivCallOnOff));
        assertTrue(prefs.isCall());
        assertTrue(view(R.id.rlCallOnOff).isClickable());
        // Turning it back on gives that line the seek-bar title colour, not the normal text
        // colour.
        assertEquals(app.getColor(R.color.lollipop_seekbar_text_title), colour(R.id.tvCallOnOff_2nd));
    }

    @Test
    public void ringerModeRowsToggleTheirSwitches() {
        launch();
        // Tapping a row toggles its switch just as tapping the switch does. Vibrate is tapped on
        // the switch itself to cover that path.
        tap(view(R.id.rlNormalMode));
        tap(view(R.id.rlSilentMode));
        tap(view(R.id.ivVibrateMode));
        assertFalse(((CompoundButton) view(R.id.ivNormalMode)).isChecked());
        assertFalse(prefs.isNormalMode());
        assertFalse(prefs.isSilentMode());
        assertFalse(prefs.isVibrateMode());
        tap(view(R.id.rlNormalMode));
        assertTrue(prefs.isNormalMode());
    }

    @Test
    public void batteryDialogSavesTheMinimum() {
        launch();
        tap(view(R.id.rlBattery));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BatterySettingDialog);
        ((SeekBar) dialog.findViewById(R.id.battery_setting_onlength_seekbar)).setProgress(4);
        tap(dialog.findViewById(R.id.battery_setting_bt_ok));
        assertEquals(20, prefs.getBattery());
        assertEquals("20 %", text(R.id.tvBatteryPercent));
        assertFalse(dialog.isShowing());
    }

    private void pickTime(int row, int hour, int minute) {
        tap(view(row));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker as a user would, then confirms it with the positive button so its
        // listener saves the time.
        picker.updateTime(hour, minute);
        tap(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }

    @Test
    public void quietHoursSwitchAndTimePickersSave() {
        launch();
        // Quiet hours are off by default, so the switch goes on first to make the time rows
        // usable.
        tap(view(R.id.ivDNDTitle));
        assertTrue(prefs.isDNDOnOff());
        assertTrue(view(R.id.rlDNDStart).isClickable());
        pickTime(R.id.rlDNDStart, 22, 30);
        pickTime(R.id.rlDNDEnd, 7, 5);
        assertEquals(2230, prefs.getDNDStartTime());
        assertEquals(705, prefs.getDNDStopTime());
        assertEquals("22:30", text(R.id.tvDNDStartTime));
        assertEquals("07:05", text(R.id.tvDNDEndTime));
    }

    @Test
    public void privacyPolicyVisitOpensTheUrlAndContinueCloses() {
        launch();
        tap(view(R.id.btnOpenPrivacyPolicy));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.privacy_policy_text), shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button is the one that opens the policy URL in a viewer, and
        // the positive button only closes the dialog.
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent visit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), visit.getDataString());

        tap(view(R.id.btnOpenPrivacyPolicy));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appSettingOpensTheSplashThenManageApps() {
        launch();
        tap(view(R.id.ivAppSetting));
        // Both the switch icon and its row open the same splash activity.
        assertEquals(loadpage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(view(R.id.rlAppSetting));
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(loadpage.class.getName(), splash.getComponent().getClassName());

        loadpage page = Robolectric.buildActivity(loadpage.class, splash).setup().get();
        assertFalse(page.isFinishing());
        // idleFor advances the paused main looper's clock by a second, which is enough for the
        // splash to start app management and finish.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(ManageAppActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void rateDialogIsOfferedAfterOneDayAndThreeLaunches() {
        // A launch count of 2 makes this launch the third. With no install date seeded, the test
        // expects the prompt not to show yet.
        app.getSharedPreferences("android_rate_pref_file", 0).edit().putInt("android_rate_launch_times", 2).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        hotchemi.android.rate.AppRate.with(app).clearSettingsParam();
        app.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
                .putInt("android_rate_launch_times", 2).commit();
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(app.getString(hotchemi.android.rate.R.string.rate_dialog_message), shadowOf(rate).getMessage().toString());
    }

    @Test
    public void adsFailThroughTheirListenersAndShowNothing() {
        launch();
        // The test expects the interstitial to fail to load here and the failure to be logged
        // under the activity's tag. The banner container stays empty.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.startsWith("Interstitial ad failed to load")));
        assertEquals(0, ((android.view.ViewGroup) view(R.id.adsView)).getChildCount());
        tap(view(R.id.rlAppSetting));
        // With no ad loaded, leaving for app management shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(ManageAppActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("ManageAppActivity").stream().anyMatch(l -> l.msg.startsWith("Interstitial ad failed to load")));
    }
}
