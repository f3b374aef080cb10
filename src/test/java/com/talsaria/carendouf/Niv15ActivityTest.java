/*
 * Opens level 15 and advances the main looper to follow Valider's blinking: disabled at first,
 * enabled at 2000 ms, disabled again 130 ms later, then enabled after another 2000 ms, when a
 * click solves the level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv15Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv15ActivityTest {

    @Test
    public void tappingValiderWhileItBlinksOnSolvesLevelFifteen() {
        LevelTestHelper game = new LevelTestHelper();
        Niv15Activity level = game.<Niv15Activity>open(15).get();
        View valider = level.findViewById(R.id.validerButton);

        // The looper clock drives the blinking, so idleFor steps through its phases without real
        // waiting.
        assertFalse(valider.isEnabled());
        LevelTestHelper.idle(2000);
        assertTrue(valider.isEnabled());
        LevelTestHelper.idle(130);
        assertFalse(valider.isEnabled());
        LevelTestHelper.idle(2000);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(15);
    }
}
