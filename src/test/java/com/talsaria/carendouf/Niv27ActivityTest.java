/*
 * Robolectric test for level 27, where valider is enabled only while gravity points toward the top
 * of the phone, that is, while it is held upside down. Each reading sets x and y with z at 0. The
 * test shows the button follows the latest reading in both directions before the click solves the
 * level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv27Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Niv27ActivityTest {

    private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
    private ShadowSensorManager sensors;

    @Before
    public void addGravitySensor() {
        // The gravity sensor must be registered before the level opens, or the level cannot find
        // it.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(gravity);
    }

    /**
     * Sends one gravity reading with z at 0, so the phone stands on one of its edges.
     */
    private void hold(float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{x, y, 0}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void holdingThePhoneUpsideDownSolvesLevel27() {
        LevelTestHelper game = new LevelTestHelper();
        Niv27Activity level = game.<Niv27Activity>open(27).get();
        sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
        View valider = level.findViewById(R.id.validerButton);

        // y at -9.7 with a small x tilt of 1 still counts as upside down.
        hold(1, -9.7f);
        assertTrue(valider.isEnabled());
        // Standing upright, with y at +9.8, turns the button off again, so the level does not stay
        // solved once reached.
        hold(0, 9.8f);
        assertFalse(valider.isEnabled());
        hold(0, -9.8f);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(27);
    }
}
