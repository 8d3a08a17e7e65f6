package com.calvolor.flashnotification.activities;

import android.hardware.Camera;
import android.util.Log;

/**
 * Blinks the camera torch: time_on ms on, then time_off ms off, times times, or until stop() when
 * times is 0. Callers run it on a thread of their own. Only one blink is current: getInstance with
 * values stops the previous one, and the camera is opened by one blink at a time.
 */
public class FlashManager implements Runnable {
    private static final String TAG = FlashManager.class.getSimpleName();
    private static final Object cameraLock = new Object();
    /**
     * This starts as an idle instance whose running flag is false, so getInstance() and the stop()
     * in getInstance with values never see null before the first blink.
     */
    private static FlashManager flashManager = new FlashManager(0, 0, 0, false);

    private volatile int time_on;
    private volatile int time_off;
    private final int times;
    private final boolean normalMode;
    private volatile boolean running;
    private boolean stopped;

    private FlashManager(int timeOn, int timeOff, int times, boolean normalMode) {
        this.time_on = timeOn;
        this.time_off = timeOff;
        this.times = times;
        this.normalMode = normalMode;
    }

    public static synchronized FlashManager getInstance(int timeOn, int timeOff, int times, boolean normalMode) {
        // The old blink ends at its next pause or loop check. Its thread may still hold the camera
        // until then.
        flashManager.stop();
        flashManager = new FlashManager(timeOn, timeOff, times, normalMode);
        // A blink counts as running from here, so a stop() right after the thread is started ends it.
        flashManager.running = true;
        return flashManager;
    }

    public static synchronized FlashManager getInstance() {
        return flashManager;
    }

    @Override
    public void run() {
        // Serialises camera use across blinks: a new run waits here until the previous one has
        // released the camera.
        synchronized (cameraLock) {
            Camera camera = null;
            try {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                camera.startPreview();
                // times 0 repeats until stop(). A stop during the on phase still reaches the off
                // step below, so the torch is never left on.
                for (int i = 0; (times == 0 || i < times) && !isStopped(); i++) {
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_TORCH);
                    pause(time_on);
                    setFlashMode(camera, parameters, Camera.Parameters.FLASH_MODE_OFF);
                    pause(time_off);
                }
            } catch (RuntimeException e) {
                // The camera is missing or held by another app: there is nothing to blink.
                Log.e(TAG, "Camera unavailable", e);
            } finally {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                }
                // This is cleared only after release, so a false isRunning() means this blink no
                // longer holds the camera.
                running = false;
            }
        }
    }

    private static void setFlashMode(Camera camera, Camera.Parameters parameters, String mode) {
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /** Waits the given time, or less when stop() comes first. */
    private synchronized void pause(int ms) {
        // The deadline is in ms on the monotonic clock, and the loop waits again after an early
        // wakeup. The check left > 0 also keeps wait(0), which would wait forever, from being
        // called when ms is 0.
        long end = System.nanoTime() / 1000000 + ms;
        try {
            for (long left = ms; !stopped && left > 0; left = end - System.nanoTime() / 1000000) {
                wait(left);
            }
        } catch (InterruptedException e) {
            // An interrupt counts as stop(): the loop ends and the camera is released.
            stopped = true;
        }
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    /** Ends the blink; the torch is turned off and the camera released before run() returns. */
    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    /**
     * Lengths are read at the start of each pause, so a change applies from the next phase and not
     * to the one in progress.
     */
    public void setTime_on(int time_on) {
        this.time_on = time_on;
    }

    public void setTime_off(int time_off) {
        this.time_off = time_off;
    }
}
