/*
 * Drives the flash triggers from outside: SMS and phone-state broadcasts go to the receivers, and
 * notifications are handed straight to a bound NotificationService. Each test then checks whether
 * a blink started and how it behaved. flashes() treats a new FlashManager instance as a started
 * blink, then stops it and waits for the camera to be released, so the next event starts from an
 * idle camera. The tests then turn the preference switches, battery minimum, ringer mode and quiet
 * hours on and off, checking which combinations let SMS, notification and call flash.
 */
package com.calvolor.flashnotification.activities;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flashes for notifications, SMS and calls, from the manifest's service and receivers. */
public class FlashEventsTest extends AppTestBase {
    /**
     * Saved so restoreZone can undo the zone that quietHours installs for each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private NotificationService service;
    private TelephonyManager telephony;

    @Before
    public void phone() {
        // Level 80 of scale 100 is 80 %, above the minimum the tests set unless they change it.
        battery(80, 100);
        ringer(AudioManager.RINGER_MODE_NORMAL);
        // Only this package is picked, so a notification from any other package should not flash.
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo("com.example.chat"))));
        // create() then bind() brings the service up as the system would for a notification
        // listener. The first test checks that this sets isActive.
        service = Robolectric.buildService(NotificationService.class).create().bind().get();
        telephony = app.getSystemService(TelephonyManager.class);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void ringer(int mode) {
        app.getSystemService(AudioManager.class).setRingerMode(mode);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery on the main looper. Idling runs the receivers before
        // the caller checks the result.
        shadowOf(getMainLooper()).idle();
    }

    private void sms() {
        broadcast("android.provider.Telephony.SMS_RECEIVED");
    }

    private void notification(String packageName) {
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
    }

    private void ring() {
        // The broadcast is sent before the call state changes to ringing, and hangUp later sets it
        // back to idle so the next ring starts from a quiet phone.
        broadcast("android.intent.action.PHONE_STATE");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
    }

    private void hangUp() {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** Whether the event starts a blink; a started one is stopped and its camera released. */
    private boolean flashes(Runnable event) {
        // Read before the event, so the wait below is for one release more than before. For
        // example, with 2 releases already recorded it waits for the third.
        int released = Torch.count("released");
        FlashManager before = FlashManager.getInstance();
        event.run();
        FlashManager after = FlashManager.getInstance();
        // getInstance(with values) always replaces the static instance, so an unchanged reference
        // means no blink was requested.
        if (after == before) return false;
        after.stop();
        Torch.await("released", released + 1);
        return true;
    }

    private void assertFlashes(boolean expected) {
        assertEquals("SMS", expected, flashes(this::sms));
        assertEquals("notification", expected, flashes(() -> notification("com.example.chat")));
        assertEquals("call", expected, flashes(this::ring));
        // The call check runs last and leaves the phone ringing, so it is hung up here.
        hangUp();
    }

    @Test
    public void notificationOfAChosenAppFlashesFiveTimes() {
        assertTrue(NotificationService.isActive);
        notification("com.example.chat");
        Torch.await("released", 1);
        assertEquals(5, Torch.count("torch"));
        assertEquals(5, Torch.count("off"));
        // Events 0 and 1 are the first torch and off, so their gap is the first on phase, at least
        // 500 ms.
        assertTrue(Torch.times.get(1) - Torch.times.get(0) >= 500);
        assertEquals(false, flashes(() -> notification("com.example.other")));
    }

    @Test
    public void smsFlashesWithItsLengthsAndRepeats() {
        prefs.setSMSOnLength(150);
        prefs.setSMSOffLength(50);
        prefs.setTimes(2);
        sms();
        Torch.await("released", 1);
        // Two repeats give exactly two on/off pairs, then one release.
        assertEquals(Arrays.asList("torch", "off", "torch", "off", "released"), Torch.events);
        assertTrue(Torch.times.get(1) - Torch.times.get(0) >= 150);
    }

    @Test
    public void callFlashesWhileRingingUntilAnswered() throws InterruptedException {
        prefs.setCallOnLength(100);
        prefs.setCallOffLength(50);
        // With this broadcast and the one inside ring(), two phone-state broadcasts arrive for one
        // call. The last assertion checks that they still produce one blink.
        broadcast("android.intent.action.PHONE_STATE");
        ring();
        Torch.await("torch", 3);
        assertTrue(Torch.times.get(1) - Torch.times.get(0) >= 100);
        // The ringer is normal here, and the test expects a volume change not to stop this blink.
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        assertTrue(FlashManager.getInstance().isRunning());
        // Answering the call ends the blink. The sleep gives a second blink time to show up as an
        // extra release.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Torch.await("released", 1);
        Thread.sleep(200);
        assertEquals("one blink for one call after two phone-state broadcasts", 1, Torch.count("released"));
    }

    @Test
    public void volumeChangeStopsAFlashStartedOutsideNormalMode() {
        // normalMode false and times 0 make an endless blink, so only the volume broadcast can end
        // it before the wait for a release.
        new Thread(FlashManager.getInstance(50, 50, 0, false)).start();
        Torch.await("torch", 1);
        broadcast("android.media.VOLUME_CHANGED_ACTION");
        Torch.await("released", 1);
    }

    @Test
    public void switchesAndBatteryGateTheFlashes() {
        assertFlashes(true);
        prefs.setFlashOnOff(false);
        assertFlashes(false);
        prefs.setFlashOnOff(true);

        prefs.setSMS(false);
        prefs.setCall(false);
        assertEquals(false, flashes(this::sms));
        assertEquals(false, flashes(this::ring));
        hangUp();
        prefs.setSMS(true);
        prefs.setCall(true);

        // With the battery at 80 % and the minimum at 80, the test expects no flash. So the level
        // must be above the minimum, as the 49 and 50 cases below check again at 50 %.
        prefs.setBattery(80);
        assertFlashes(false);
        // without level and scale the battery counts as 50 %
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        prefs.setBattery(49);
        assertFlashes(true);
        prefs.setBattery(50);
        assertFlashes(false);
    }

    @Test
    public void ringerModeGatesTheFlashes() {
        // Vibrate with its switch off blocks flashes. Silent with its switch still on allows them,
        // and it blocks once that switch is off. Normal with its switch off blocks them.
        prefs.setVibrateMode(false);
        ringer(AudioManager.RINGER_MODE_VIBRATE);
        assertFlashes(false);
        ringer(AudioManager.RINGER_MODE_SILENT);
        assertFlashes(true);
        prefs.setSilentMode(false);
        assertFlashes(false);
        prefs.setNormalMode(false);
        ringer(AudioManager.RINGER_MODE_NORMAL);
        assertFlashes(false);
    }

    /** Sets quiet hours and a clock that reads 12:00 now. */
    private void quietHours(boolean on, int start, int stop) {
        prefs.setDNDOnOff(on);
        prefs.setDNDStartTime(start);
        prefs.setDNDStopTime(stop);
        // The offset moves local time to 12:00:05 so that 12:00 holds for about a minute. For
        // example, if it is 01:00 UTC, (43,200,000 + 5,000 − 3,600,000) % 86,400,000 = 39,605,000
        // ms, a zone of +11:00:05. Only when it is less than 5 s past midnight UTC does the offset
        // exceed half a day, and one day is then taken off to keep it within ±12 h.
        long day = 24 * 3600 * 1000L;
        long offset = (day / 2 + 5000 - System.currentTimeMillis() % day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "noon"));
    }

    @Test
    public void quietHoursGateTheFlashes() {
        // Times are hhmm. 1100–1300 covers noon and 2200–1230 wraps past midnight to cover it.
        // 1300–1100 wraps but leaves noon out. Equal start and stop of 1200 is expected to block
        // and 1300 not.
        quietHours(true, 1100, 1300);
        assertFlashes(false);
        quietHours(false, 1100, 1300);
        assertFlashes(true);
        quietHours(true, 1300, 1100);
        assertFlashes(true);
        quietHours(true, 2200, 1230);
        assertFlashes(false);
        quietHours(true, 1200, 1200);
        assertFlashes(false);
        quietHours(true, 1300, 1300);
        assertFlashes(true);
    }
}
