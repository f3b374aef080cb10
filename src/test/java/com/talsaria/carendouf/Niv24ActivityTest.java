/*
 * Robolectric test for level 24, which can be solved only when the local clock reads minute 42.
 * The test moves the default time zone so that the real clock falls in the wanted minute, then
 * clicks valider. The zone saved at construction is restored after each test.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv24Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class Niv24ActivityTest {

    /**
     * Holds the default zone from before the test, so restoreZone can put it back and no later
     * test sees the fake zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The level reads the real clock: a time zone puts the local time at half past the minute.
     */
    private static void setLocalMinute(int minute) {
        // Milliseconds into the current UTC hour. For inHour = 600000 and minute 42, the offset is
        // 2520000 + 30000 - 600000 = 1950000, so the local time into the hour is 2550000 ms, that
        // is 42:30. The offset can be negative but always stays within one hour.
        long inHour = System.currentTimeMillis() % 3_600_000;
        TimeZone.setDefault(new SimpleTimeZone((int) (minute * 60_000 + 30_000 - inHour), "test"));
    }

    @Test
    public void validerAtMinute42SolvesLevel24() {
        LevelTestHelper game = new LevelTestHelper();
        Niv24Activity level = game.<Niv24Activity>open(24).get();
        View valider = level.findViewById(R.id.validerButton);
        assertTrue(valider.isEnabled());

        // At minute 41 the click does not finish the level, although the button was enabled from
        // the start.
        setLocalMinute(41);
        valider.performClick();
        assertFalse(level.isFinishing());

        setLocalMinute(42);
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(24);
    }
}
