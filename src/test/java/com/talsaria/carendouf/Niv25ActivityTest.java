/*
 * Robolectric test for level 25, where a strong enough shake turns a card from a face holding the
 * clue button to one holding valider. shake() waits past the sampling gap, sends an x-axis reading
 * and lets the main looper run for a second. The test checks which button exists after a light
 * shake and after a strong one.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv25Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Niv25ActivityTest {

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;

    @Before
    public void addAccelerometer() {
        // The accelerometer is registered before the level opens, so the level can find it.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(accelerometer);
    }

    /**
     * The level samples the wall clock, at most every 100 ms.
     */
    private void shake(float x) throws InterruptedException {
        // Sleeping 110 ms, more than the 100 ms gap, keeps each reading from being ignored.
        Thread.sleep(110);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build());
        // One second of idling lets any card change run before the test looks up the views.
        LevelTestHelper.idle(1000);
    }

    @Test
    public void aStrongShakeFlipsTheCardToValider() throws InterruptedException {
        LevelTestHelper game = new LevelTestHelper();
        Niv25Activity level = game.<Niv25Activity>open(25).get();
        sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));

        // The first reading only seeds the level; a light shake leaves the front up.
        shake(0);
        // A change of 10 keeps the clue button in the view tree and leaves valider out of it,
        // since findViewById returns null.
        shake(10);
        assertNotNull(level.findViewById(R.id.indiceButton));
        assertNull(level.findViewById(R.id.validerButton));

        // A change of 300 removes the clue button and adds an enabled valider.
        shake(300);
        assertNull(level.findViewById(R.id.indiceButton));
        View valider = level.findViewById(R.id.validerButton);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(25);
    }
}
