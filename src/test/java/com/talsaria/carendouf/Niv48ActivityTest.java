/*
 * Robolectric test for level 48. Touch events with one, two and then three fingers on the circles
 * turn the circles blue one by one. Valider is enabled only once three fingers are down.
 * fingerDown builds each multi-touch event from scratch, with every finger down so far included.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talsaria.carendouf.Niveaux.Niv48Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv48ActivityTest {

    /**
     * The count-th finger goes down next to the others, on the circles.
     */
    private static void fingerDown(Niv48Activity level, int count) {
        // Window position of the second circle. Finger i lands 10 px below its top and 10·(i+1) px
        // from its left; for example, the third finger is at x+30, y+10.
        int[] at = new int[2];
        level.findViewById(R.id.circle2Image).getLocationInWindow(at);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + 10 * (i + 1);
            coords[i].y = at[1] + 10;
        }
        // One finger is a plain ACTION_DOWN. With more fingers, ACTION_POINTER_DOWN carries the
        // index of the new finger in its pointer-index bits; for example, a count of 3 puts index
        // 2 there.
        int action = count == 1 ? MotionEvent.ACTION_DOWN
                : MotionEvent.ACTION_POINTER_DOWN | (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Touchscreen source with down and event times of 0, one x and y precision of 1, and no
        // meta state, buttons, edge flags or flags.
        level.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void threeFingersAtOnceUnlockValider() {
        LevelTestHelper game = new LevelTestHelper();
        Niv48Activity level = game.<Niv48Activity>open(48).get();
        ImageView third = level.findViewById(R.id.circle3Image);
        View valider = level.findViewById(R.id.validerButton);

        fingerDown(level, 1);
        fingerDown(level, 2);
        // 0x5670FF marks a touched circle, and 0xAAAAAA an untouched one.
        assertTrue(LevelTestHelper.hasColor(level.findViewById(R.id.circle2Image), 0x56, 0x70, 0xFF));
        assertTrue(LevelTestHelper.hasColor(third, 0xAA, 0xAA, 0xAA));
        assertFalse(valider.isEnabled());

        // The third finger turns the last circle blue and enables Valider.
        fingerDown(level, 3);
        assertTrue(LevelTestHelper.hasColor(third, 0x56, 0x70, 0xFF));
        assertTrue(valider.isEnabled());
        valider.performClick();
        game.assertSolved(48);
    }
}
