/*
 * Robolectric test for level 44. Valider is enabled from the start, but it finishes the level only
 * when the battery capacity is 7 percent at click time; at 8 percent the level stays open.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv44Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBatteryManager;

@RunWith(RobolectricTestRunner.class)
public class Niv44ActivityTest {

    @Test
    public void validerSolvesLevel44AtSevenPercentBattery() {
        LevelTestHelper game = new LevelTestHelper();
        Niv44Activity level = game.<Niv44Activity>open(44).get();
        ShadowBatteryManager battery = shadowOf((BatteryManager) level.getSystemService(Context.BATTERY_SERVICE));
        View valider = level.findViewById(R.id.validerButton);

        // The capacity is set on the shadow of the level's own battery manager after opening; the
        // result of the next click depends on it, so the level reads it when clicked.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 8);
        assertTrue(valider.isEnabled());
        valider.performClick();
        assertFalse(level.isFinishing());

        // One percent lower, and the same click now solves the level.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 7);
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(44);
    }
}
