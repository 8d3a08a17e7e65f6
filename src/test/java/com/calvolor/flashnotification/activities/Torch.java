package com.calvolor.flashnotification.activities;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.fail;

/** Robolectric's camera, recording each flash mode set and each release, with its time in ms. */
@Implements(Camera.class)
public class Torch extends ShadowCamera {
    /**
     * These are synchronized because the blinking thread records while the test thread reads.
     */
    static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    static final List<Long> times = Collections.synchronizedList(new ArrayList<>());

    /**
     * Synchronized so that times and events stay aligned by index.
     */
    private static synchronized void record(String event) {
        // This is a monotonic clock in ms, so differences are true durations.
        times.add(System.nanoTime() / 1000000);
        events.add(event);
    }

    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        super.setParameters(parameters);
        record(parameters.getFlashMode());
    }

    /** Camera's finalizer releases once more: only the first release of a camera counts. */
    @Implementation
    protected void release() {
        if (!isReleased()) record("released");
        super.release();
    }

    static int count(String event) {
        // Count over a copy, since iterating a synchronized list unguarded could race with record.
        return Collections.frequency(new ArrayList<>(events), event);
    }

    /** Waits until the event has been recorded this many times in all. */
    static void await(String event, int count) {
        // Polls every 10 ms and fails after about 10 s.
        for (int waited = 0; count(event) < count; waited += 10) {
            if (waited > 10000) fail("no " + event + " x" + count + " in " + events);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
