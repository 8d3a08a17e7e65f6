/*
 * Runs FlashManager blinks on real threads against the camera as recorded by the Torch shadow. It
 * checks a counted blink, stopping an endless one partway through a phase, and changing the on and
 * off lengths while a blink runs.
 */
package com.calvolor.flashnotification.activities;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FlashManagerTest extends AppTestBase {
    private static FlashManager start(int timeOn, int timeOff, int times) {
        // getInstance with values stops any current blink and marks the new one running before its
        // thread starts.
        FlashManager flash = FlashManager.getInstance(timeOn, timeOff, times, true);
        new Thread(flash).start();
        return flash;
    }

    @Test
    public void blinkOfThreeEndsWithTheTorchOffAndTheCameraReleased() {
        FlashManager flash = start(50, 50, 3);
        Torch.await("released", 1);
        assertEquals(Arrays.asList("torch", "off", "torch", "off", "torch", "off", "released"), Torch.events);
        assertFalse(flash.isRunning());
    }

    @Test
    public void stopEndsAnEndlessBlinkWithTheTorchOff() {
        // A 300 ms on phase lets stop() land inside it. The notifyAll in stop() wakes the wait
        // early, so the torch turns off in under 300 ms.
        FlashManager flash = start(300, 50, 0);
        Torch.await("torch", 1);
        assertTrue(flash.isRunning());
        flash.stop();
        Torch.await("released", 1);
        assertEquals(Arrays.asList("torch", "off", "released"), Torch.events);
        // stopped during its 300 ms on phase, not after it
        assertTrue(Torch.times.get(1) - Torch.times.get(0) < 300);
    }

    @Test
    public void lengthsChangeWhileBlinking() {
        FlashManager flash = start(50, 50, 0);
        Torch.await("torch", 1);
        // The lengths are volatile and read at each pause, so the change takes effect no later
        // than the second cycle.
        flash.setTime_on(400);
        flash.setTime_off(300);
        Torch.await("torch", 3);
        // Events 2, 3 and 4 are the second torch, its off and the third torch, so these gaps are
        // the second cycle's on and off phases.
        assertTrue(Torch.times.get(3) - Torch.times.get(2) >= 400);
        assertTrue(Torch.times.get(4) - Torch.times.get(3) >= 300);
    }
}
