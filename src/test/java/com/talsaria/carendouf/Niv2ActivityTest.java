/*
 * Checks that level 2's valider, enabled from the start, solves the level only once airplane mode
 * is on. It also checks that a click outside airplane mode neither finishes the level nor stores
 * it as solved.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv2ActivityTest {

    @Test
    public void validerSolvesOnlyInAirplaneMode() {
        LevelTestHelper game = new LevelTestHelper();
        Niv2Activity level = game.<Niv2Activity>open(2).get();
        View valider = level.findViewById(R.id.validerButton);
        assertTrue(valider.isEnabled());

        valider.performClick();
        assertFalse(level.isFinishing());
        // The "niv_2" preference stays false after the failed click.
        assertFalse(MainActivity.sharedPref.getBoolean("niv_2", false));

        // Robolectric lets the test write the global airplane mode setting directly.
        Settings.Global.putInt(level.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(2);
    }
}
