/*
 * Robolectric test for level 98, which shows gyroscope readings. If the sensor manager refuses
 * listeners, the level toasts a device error. Otherwise each axis label shows the larger of the
 * readings sent, the clue button shows its clue, and Valider solves the level without marking
 * level 1.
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

import com.talsaria.carendouf.Niveaux.Niv98Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv98ActivityTest {

    /**
     * Returns the text of one of the level's TextViews.
     */
    private static String text(Niv98Activity level, int id) {
        return ((TextView) level.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGyroscopeMaximaThenValiderSolvesLevel98() {
        ShadowSensorManager device = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        LevelTestHelper game = new LevelTestHelper();

        // A device that refuses the gyroscope listener cannot play.
        device.setForceListenersToFail(true);
        game.open(98);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.device_error),
                ShadowToast.getTextOfLatestToast());
        // Reset before the second open, because this shadow sensor manager belongs to the
        // application and is shared with the next level.
        device.setForceListenersToFail(false);

        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        device.addSensor(gyroscope);
        Niv98Activity level = game.<Niv98Activity>open(98).get();
        ShadowSensorManager sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
        // Two readings, one value per axis. The labels keep the larger value on each axis: x keeps
        // 1.5 over 0.5, y takes 3 over -2, and z keeps 0.5 over 0.25, printed with Java float
        // formatting as "3.0".
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[]{1.5f, -2f, 0.5f}).setTimestamp(1).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[]{0.5f, 3f, 0.25f}).setTimestamp(2).build());
        assertEquals("x : 1.5", text(level, R.id.x));
        assertEquals("y : 3.0", text(level, R.id.y));
        assertEquals("z : 0.5", text(level, R.id.z));

        level.findViewById(R.id.indiceButton).performClick();
        assertEquals(level.getString(R.string.niv_98_clue), LevelTestHelper.latestDialogMessage());
        // The clue dialog is closed before Valider is used.
        LevelTestHelper.closeLatestDialog();

        View valider = level.findViewById(R.id.validerButton);
        assertTrue(valider.isEnabled());
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(98);
        // Solving level 98 leaves the key "niv_1" unset.
        assertFalse(MainActivity.sharedPref.getBoolean("niv_1", false));
    }
}
