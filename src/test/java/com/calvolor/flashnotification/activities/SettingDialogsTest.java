/*
 * Drives the flash-timing and battery settings dialogs that rows of a freshly built MainActivity
 * open, with taps and prefs from the base class. Each test checks the seek bars' labels and runs
 * the Test button, whose torch blinks the Torch camera shadow records, then checks that OK saves
 * to prefs and closes the dialog while Cancel closes it without saving.
 */
package com.calvolor.flashnotification.activities;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingDialogsTest extends AppTestBase {
    private MainActivity main;

    /**
     * Builds a new activity on every call, so a dialog opened a second time shows values read back
     * from prefs rather than left over from the first dialog.
     */
    private Dialog open(int row) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(row));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The label checks that follow rely on the dialog updating its text as soon as progress is set
     * here.
     */
    private static SeekBar bar(Dialog dialog, int id, int progress) {
        SeekBar bar = dialog.findViewById(id);
        bar.setProgress(progress);
        return bar;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Test blinks with the bar lengths until it is pressed again, then the camera is released. */
    private static void testBlinks(Dialog dialog, int testButton) {
        tap(dialog.findViewById(testButton));
        assertEquals("Stop test", text(dialog, testButton));
        // Blinks are recorded by the Torch shadow while this thread keeps running, so the test
        // polls until three torch-on settings are seen.
        Torch.await("torch", 3);
        tap(dialog.findViewById(testButton));
        assertEquals("Test", text(dialog, testButton));
        Torch.await("released", 1);
        // The last event is the release, so the one before it must turn the flash off before the
        // camera is let go.
        assertEquals("off", Torch.events.get(Torch.events.size() - 2));
    }

    @Test
    public void callTimingDialogSavesOnOkAndTestsLive() {
        Dialog dialog = open(R.id.rlCallOnOff);
        assertTrue(dialog instanceof CallSettingDialog);
        assertEquals("500 ms", text(dialog, R.id.call_setting_onlength_count));
        // Bar step 1 gives 100 ms and step 0 gives 50 ms, the values OK must save below.
        bar(dialog, R.id.call_setting_onlength_seekbar, 1);
        bar(dialog, R.id.call_setting_offlength_seekbar, 0);
        testBlinks(dialog, R.id.call_setting_bt_test);
        // the on phases lasted the bar's 100 ms at least
        assertTrue(Torch.times.get(1) - Torch.times.get(0) >= 100);
        tap(dialog.findViewById(R.id.call_setting_bt_ok));
        assertEquals(100, prefs.getCallOnLength());
        assertEquals(50, prefs.getCallOffLength());
        assertFalse(dialog.isShowing());

        dialog = open(R.id.rlCallOnOff);
        // Progress 1 here is the 100 ms saved by the first dialog's OK.
        assertEquals(1, ((SeekBar) dialog.findViewById(R.id.call_setting_onlength_seekbar)).getProgress());
        bar(dialog, R.id.call_setting_onlength_seekbar, 5);
        tap(dialog.findViewById(R.id.call_setting_bt_cancel));
        assertFalse(dialog.isShowing());
        // The 5 set before Cancel must not reach prefs.
        assertEquals(100, prefs.getCallOnLength());
    }

    @Test
    public void smsTimingDialogSavesLengthsAndRepeats() {
        Dialog dialog = open(R.id.rlSMSOnOff);
        assertTrue(dialog instanceof SmsSettingDialog);
        assertEquals("3 time(s)", text(dialog, R.id.sms_setting_times_count));
        bar(dialog, R.id.sms_setting_onlength_seekbar, 0);
        // Steps map to 50 ms, 200 ms and 5 repeats, as saved after OK.
        bar(dialog, R.id.sms_setting_offlength_seekbar, 3);
        bar(dialog, R.id.sms_setting_times_seekbar, 4);
        assertEquals("5 time(s)", text(dialog, R.id.sms_setting_times_count));
        testBlinks(dialog, R.id.sms_setting_bt_test);
        tap(dialog.findViewById(R.id.sms_setting_bt_ok));
        assertEquals(50, prefs.getSMSOnLength());
        assertEquals(200, prefs.getSMSOffLength());
        assertEquals(5, prefs.getTimes());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seekBarsSpanTheirScales() {
        Dialog dialog = open(R.id.rlBattery);
        // setProgress clamps 100 to the bar's maximum, so this reaches the top of each scale: 100
        // %, 1000 ms or 10 times.
        bar(dialog, R.id.battery_setting_onlength_seekbar, 100);
        assertEquals("100 %", text(dialog, R.id.battery_setting_onlength_count));
        bar(dialog, R.id.battery_setting_onlength_seekbar, 0);
        assertEquals("0 %", text(dialog, R.id.battery_setting_onlength_count));
        dialog.dismiss();

        dialog = open(R.id.rlSMSOnOff);
        bar(dialog, R.id.sms_setting_onlength_seekbar, 100);
        bar(dialog, R.id.sms_setting_times_seekbar, 100);
        assertEquals("1000 ms", text(dialog, R.id.sms_setting_onlength_count));
        assertEquals("10 time(s)", text(dialog, R.id.sms_setting_times_count));
        bar(dialog, R.id.sms_setting_times_seekbar, 0);
        assertEquals("1 time(s)", text(dialog, R.id.sms_setting_times_count));
        dialog.dismiss();

        dialog = open(R.id.rlCallOnOff);
        bar(dialog, R.id.call_setting_offlength_seekbar, 100);
        assertEquals("1000 ms", text(dialog, R.id.call_setting_offlength_count));
        bar(dialog, R.id.call_setting_offlength_seekbar, 0);
        // Step 0 of an off-length bar is 50 ms, not 0.
        assertEquals("50 ms", text(dialog, R.id.call_setting_offlength_count));
    }
}
