/*
 * Opens level 10 through the grid and checks that a quick tap on Valider does not solve it but a
 * press held past five seconds does. The press is timed against real time, so the test sleeps.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv10Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv10ActivityTest {

    /**
     * Dispatches a single-pointer event at (10, 10) in the view's coordinates, stamped with the
     * current uptime.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /**
     * The level times the press with the wall clock, so the test really waits.
     */
    @Test
    public void holdingValiderMoreThanFiveSecondsSolvesLevelTen() throws InterruptedException {
        LevelTestHelper game = new LevelTestHelper();
        Niv10Activity level = game.<Niv10Activity>open(10).get();
        View valider = level.findViewById(R.id.validerButton);
        assertTrue(valider.isEnabled());

        // A press released at once is too short, so the level stays open.
        touch(valider, MotionEvent.ACTION_DOWN);
        touch(valider, MotionEvent.ACTION_UP);
        assertFalse(level.isFinishing());

        touch(valider, MotionEvent.ACTION_DOWN);
        // 5100 ms gives 100 ms over the five-second hold; this makes the test take over five
        // seconds to run.
        Thread.sleep(5100);
        touch(valider, MotionEvent.ACTION_UP);
        assertTrue(level.isFinishing());
        game.assertSolved(10);
    }
}
