package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv14Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv14ActivityTest {

    /**
     * Sends the event to the decor view so normal hit testing decides which view receives it, then
     * runs posted work before the next event.
     */
    private static void touch(View screen, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        LevelTestHelper.idle(0);
    }

    @Test
    public void draggingTheTextAwayUncoversTheButtonThatSolvesLevelFourteen() {
        LevelTestHelper game = new LevelTestHelper();
        Niv14Activity level = game.<Niv14Activity>open(14).get();
        // Touches go through the whole window because the text covers the button.
        View screen = level.getWindow().getDecorView();
        View hidden = level.findViewById(R.id.hiddenButton);
        View valider = level.findViewById(R.id.validerButton);
        int[] at = new int[2];
        hidden.getLocationInWindow(at);
        // The centre of the hidden button in window coordinates, where both taps land.
        float x = at[0] + hidden.getWidth() / 2f;
        float y = at[1] + hidden.getHeight() / 2f;

        // The text lies over the button and takes the tap.
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        touch(screen, MotionEvent.ACTION_UP, x, y);
        assertFalse(valider.isEnabled());

        // Dragging 150 px down from the button's centre moves the text away, so the tap that
        // follows reaches the hidden button and enables Valider.
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        touch(screen, MotionEvent.ACTION_MOVE, x, y + 150);
        touch(screen, MotionEvent.ACTION_UP, x, y + 150);
        touch(screen, MotionEvent.ACTION_DOWN, x, y);
        touch(screen, MotionEvent.ACTION_UP, x, y);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(14);
    }
}
