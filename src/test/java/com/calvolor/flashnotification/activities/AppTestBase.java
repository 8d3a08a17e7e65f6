/*
 * Base class for the activity tests. Before each test it clears the static state that would
 * otherwise carry over between tests in one JVM, and records of torch events kept by the Torch
 * shadow. After each test it ends any blink still going. It also gives subclasses helpers to fake
 * a battery level and to click a view, then run the main looper.
 */
package com.calvolor.flashnotification.activities;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import hotchemi.android.rate.AppRate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts each test on a fresh app: the app's and AppRate's singletons and flags are cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Torch.class)
public abstract class AppTestBase {
    Application app;
    SharePreferenceUtils prefs;

    @Before
    public void freshApp() {
        // These static singletons outlive a test. Nulling them means the next getInstance builds a
        // new object for this test's Application instead of reusing the previous test's.
        ReflectionHelpers.setStaticField(SharePreferenceUtils.class, "sharePreferenceUtils", null);
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        NotificationService.isActive = false;
        Torch.events.clear();
        Torch.times.clear();
        // prefs is fetched after the reset, so it belongs to this test's Application.
        app = RuntimeEnvironment.getApplication();
        prefs = SharePreferenceUtils.getInstance(app);
    }

    /** Stops a blink that a test left going and waits until its camera is released. */
    @After
    public void endBlink() {
        FlashManager flash = FlashManager.getInstance();
        flash.stop();
        // Polls every 10 ms for up to 5000 ms. After the timeout it returns without failing, so a
        // blink that is stuck shows up later as leftover torch events rather than an error here.
        for (int waited = 0; flash.isRunning() && waited < 5000; waited += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A sticky broadcast stays with the system after delivery, so code that registers for
     * ACTION_BATTERY_CHANGED later still reads this level and scale.
     */
    void battery(int level, int scale) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    static void tap(View view) {
        // checkedPerformClick fails when the view is not shown or not enabled, so a tap also
        // checks that the control can be used.
        shadowOf(view).checkedPerformClick();
        // Runs the tasks that the click posted to the main looper, so their effects are in place
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }
}
