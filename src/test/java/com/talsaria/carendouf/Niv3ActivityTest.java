/*
 * Robolectric test for level 3, which reads the light sensor. With no light sensor the level
 * toasts a device error. With one, it labels each reading and enables Valider once the light has
 * changed enough from the start. read() pushes one event at a time through the shadow sensor
 * manager to the level's listener, so the light field must be set before any read.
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

import com.talsaria.carendouf.Niveaux.Niv3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv3ActivityTest {

    /**
     * Light sensor used by read(); each test sets it before the level opens.
     */
    private Sensor light;

    private void read(Niv3Activity level, float lux) {
        // The event goes only to listeners of the given sensor, and a fresh nanoTime timestamp
        // keeps the readings in order.
        shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{lux})
                        .setTimestamp(System.nanoTime()).build(), light);
    }

    @Test
    public void aBigChangeOfLightSolvesLevelThree() {
        LevelTestHelper game = new LevelTestHelper();
        // Opened before any light sensor is added, so the level finds none and toasts the device
        // error.
        game.open(3);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_error),
                ShadowToast.getTextOfLatestToast());

        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // A range of 10000 lux, well above the largest reading sent here, which is 500.
        shadowOf(light).setMaximumRange(10000);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(light);
        Niv3Activity level = game.<Niv3Activity>open(3).get();
        TextView lumiere = level.findViewById(R.id.lumiereText);
        View valider = level.findViewById(R.id.validerButton);

        // 100 lux reads as dark. Going from 100 to 400 is not a big enough change to enable
        // Valider, while going to 500 is.
        read(level, 100);
        assertEquals(level.getString(R.string.niv_3_dark), lumiere.getText().toString());
        read(level, 400);
        assertFalse(valider.isEnabled());
        read(level, 500);
        assertEquals(level.getString(R.string.niv_3_ok), lumiere.getText().toString());
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(3);
    }

    @Test
    public void aDarkFirstReadingWaitsForMoreLight() {
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setMaximumRange(10000);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(light);
        Niv3Activity level = new LevelTestHelper().<Niv3Activity>open(3).get();
        View valider = level.findViewById(R.id.validerButton);

        // Two readings of 0 leave Valider disabled, and a later 50 enables it, so a first reading
        // of 0 does not stop a later change from counting.
        read(level, 0);
        read(level, 0);
        assertFalse(valider.isEnabled());
        read(level, 50);
        assertTrue(valider.isEnabled());
    }
}
