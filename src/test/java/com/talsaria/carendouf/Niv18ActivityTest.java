/*
 * Robolectric test for level 18. It adds an accelerometer and a magnetic sensor to the shadow
 * sensor manager, then sends paired readings that describe a phone lying flat with a chosen
 * heading. It checks the heading text the level shows, and that the valider button enables only
 * after the phone faces East for three seconds. Clicking the button must then mark the level
 * solved.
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

import com.talsaria.carendouf.Niveaux.Niv18Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Niv18ActivityTest {

    /**
     * Both sensors are created once per test instance, so each test gets its own pair. face()
     * sends its events through these same two objects.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ShadowSensorManager sensors;

    @Before
    public void addSensors() {
        // The sensors are registered before any level opens, so the level can find them when it
        // asks the manager for them.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
    }

    /**
     * The phone lies flat; magnetic north is towards the side given by its x and y.
     */
    private void face(float northX, float northY) {
        // The accelerometer reading puts all of gravity on +z, which is the phone lying flat,
        // screen up. The magnetic reading then sets the heading through its x and y parts alone.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, 9.81f}).setTimestamp(System.nanoTime()).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{northX, northY, -40}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void facingEastForThreeSecondsSolvesLevel18() {
        LevelTestHelper game = new LevelTestHelper();
        Niv18Activity level = game.<Niv18Activity>open(18).get();
        // From here, events go through the shadow of the level's own sensor manager, so they reach
        // the listeners the level registered.
        sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
        TextView position = level.findViewById(R.id.positionText);
        View valider = level.findViewById(R.id.validerButton);

        // North at +y means the top of the phone points north. Three seconds of this leave valider
        // disabled, so holding a heading is not enough unless it is East.
        face(0, 20);
        LevelTestHelper.idle(3000);
        assertEquals("N", position.getText().toString());
        assertFalse(valider.isEnabled());

        // Top of the phone towards the East: north lies to its left.
        face(-20, 0);
        assertEquals("E", position.getText().toString());
        // The three seconds count from the turn to East. At 2000 ms the button is still off, and
        // another 1000 ms turns it on.
        LevelTestHelper.idle(2000);
        assertFalse(valider.isEnabled());
        LevelTestHelper.idle(1000);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(18);
    }
}
