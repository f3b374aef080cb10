/*
 * Robolectric test for level 49. A single tap followed by a 500 ms wait leaves Valider disabled,
 * while two taps 150 ms apart enable it.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv49Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv49ActivityTest {

    /**
     * Touches the screen above the buttons, lifting the finger 50 ms later.
     */
    private static void tap(Niv49Activity level, long time) {
        // Both events share the given down time; the finger lifts 50 ms later at the same point,
        // 150,150.
        level.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 150, 150, 0));
        level.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 150, 150, 0));
    }

    @Test
    public void doubleTapEnablesValiderButASingleTapDoesNot() {
        LevelTestHelper game = new LevelTestHelper();
        Niv49Activity level = game.<Niv49Activity>open(49).get();
        View valider = level.findViewById(R.id.validerButton);

        tap(level, SystemClock.uptimeMillis());
        // Idles 500 ms after the single tap before checking that Valider is still disabled.
        LevelTestHelper.idle(500);
        assertFalse(valider.isEnabled());

        long now = SystemClock.uptimeMillis();
        tap(level, now);
        // The second tap comes 150 ms after the first, making the pair count as a double tap.
        tap(level, now + 150);
        assertTrue(valider.isEnabled());

        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(49);
    }
}
