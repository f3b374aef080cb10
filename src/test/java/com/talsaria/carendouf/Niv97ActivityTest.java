/*
 * Robolectric test for the activity that serves level 13. It toasts a warning on opening. Its
 * Valider button is enabled, but it finishes and records the level only while power save mode is
 * on.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv97Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv97ActivityTest {

    @Test
    public void validerSolvesLevelThirteenOnlyInPowerSaveMode() {
        LevelTestHelper game = new LevelTestHelper();
        // Niv97Activity is opened under level number 13, and its progress is kept under the key
        // "niv_13".
        Niv97Activity level = game.<Niv97Activity>open(13).get();
        assertEquals(level.getString(R.string.warning_level), ShadowToast.getTextOfLatestToast());
        View valider = level.findViewById(R.id.validerButton);
        assertTrue(valider.isEnabled());

        valider.performClick();
        assertFalse(level.isFinishing());
        // The refused click stores nothing under "niv_13" in MainActivity's shared preferences.
        assertFalse(MainActivity.sharedPref.getBoolean("niv_13", false));

        // Power save mode is set on the shadow of the level's power manager; the next click sees
        // it.
        shadowOf((PowerManager) level.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(13);
    }
}
