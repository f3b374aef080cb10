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
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(accelerometer);
    }

    /**
     * The level samples the wall clock, at most every 150 ms.
     */
    private void shake(ShadowSensorManager sensors, float x) throws InterruptedException {
        Thread.sleep(160);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void rollingNineWithTwoShakesSolvesLevel31() throws InterruptedException {
        LevelTestHelper game = new LevelTestHelper();
        for (int attempt = 0; attempt < 200; attempt++) {
            // A lost roll is over: the player comes back to the level from the grid.
            Niv31Activity level = game.<Niv31Activity>open(31).get();
            ShadowSensorManager sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
            TextView info = level.findViewById(R.id.infoText);
            View dice = level.findViewById(R.id.diceImage);
            View valider = level.findViewById(R.id.validerButton);
            assertEquals(View.INVISIBLE, dice.getVisibility());

            // The first reading only seeds the level; each change after it is a shake.
            shake(sensors, 0);
            shake(sensors, 100);
            assertEquals(View.VISIBLE, dice.getVisibility());
            shake(sensors, 0);
            String[] rolls = info.getText().toString().split(" \\+ ");
            int total = Integer.parseInt(rolls[0]) + Integer.parseInt(rolls[1]);
            LevelTestHelper.idle(1000);
            if (total != 9) {
                assertEquals("Perdu !", info.getText().toString());
                assertFalse(valider.isEnabled());
                continue;
            }
            assertEquals("Bien joué !", info.getText().toString());
            assertTrue(valider.isEnabled());
            valider.performClick();
            game.assertSolved(31);
            return;
        }
        throw new AssertionError("no 9 in 200 rolls");
    }
}
