/*
 * Robolectric test for level 31, a dice roll driven by shakes. The first reading seeds the level,
 * a change shows the dice, and the next change shows the two values. A total other than 9 loses,
 * and the next shakes roll again in the same level. The level is solved only by a 9 that comes
 * after at least one loss, so the test retries up to 200 rolls and reopens the level when a 9
 * comes first.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.talsaria.carendouf.Niveaux.Niv31Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Niv31ActivityTest {

    private Sensor accelerometer;

    @Before
    public void addAccelerometer() {
        // The accelerometer is made again before each test and registered before the level opens.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(accelerometer);
    }

    /**
     * The level samples the wall clock, at most every 150 ms.
     */
    private void shake(ShadowSensorManager sensors, float x) throws InterruptedException {
        // Sleeping 160 ms clears the 150 ms sampling gap.
        Thread.sleep(160);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void rollingNineAfterALossSolvesLevel31() throws InterruptedException {
        LevelTestHelper game = new LevelTestHelper();
        Niv31Activity level = null;
        boolean lost = false;
        // A roll totals 9 in 4 of 36 cases, so 200 rolls leave room for a loss and a later 9.
        for (int attempt = 0; attempt < 200; attempt++) {
            // A null level means a fresh one is needed: at the start, or after a 9 that came too
            // early.
            if (level == null) {
                level = game.<Niv31Activity>open(31).get();
                assertEquals(View.INVISIBLE, level.findViewById(R.id.diceImage).getVisibility());
                // The first reading only seeds the level; each change after it is a shake.
                shake(shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE)), 0);
            }
            ShadowSensorManager sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
            TextView info = level.findViewById(R.id.infoText);
            View valider = level.findViewById(R.id.validerButton);

            // The change to 100 shows the dice. The change back to 0 then writes both values as "a
            // + b".
            shake(sensors, 100);
            assertEquals(View.VISIBLE, level.findViewById(R.id.diceImage).getVisibility());
            shake(sensors, 0);
            // A lost roll does not end the level: the next two shakes roll both dice again.
            assertTrue(info.getText().toString().matches("[1-6] \\+ [1-6]"));
            String[] rolls = info.getText().toString().split(" \\+ ");
            int total = Integer.parseInt(rolls[0]) + Integer.parseInt(rolls[1]);
            // After one second, the text is replaced by the outcome.
            LevelTestHelper.idle(1000);
            // A lost roll keeps the same level open. The next loop pass skips the seeding, because
            // the last reading of 0 already seeds the next change.
            if (total != 9) {
                assertEquals("Perdu !", info.getText().toString());
                assertFalse(valider.isEnabled());
                lost = true;
                continue;
            }
            assertEquals("Bien joué !", info.getText().toString());
            assertTrue(valider.isEnabled());
            // The flag is never cleared, so one loss in any earlier level is enough.
            if (!lost) {
                // A 9 at the first roll: the player comes back to lose one first.
                level = null;
                continue;
            }
            valider.performClick();
            game.assertSolved(31);
            return;
        }
        throw new AssertionError("no 9 after a loss in 200 rolls");
    }
}
