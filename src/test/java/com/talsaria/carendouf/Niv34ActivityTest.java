/*
 * Robolectric test for level 34, where the phone must rest on five faces in a set order, one per
 * 2-second tick of a real timer. hold() sends one gravity reading and then polls until a tick
 * lights the given image in the given colour. It shares the sensor manager and level fields with
 * the test. A wrong first face resets the count, and the fifth right face enables valider.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaria.carendouf.Niveaux.Niv34Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Niv34ActivityTest {

    private Sensor gravity;
    private ShadowSensorManager sensors;
    private Niv34Activity level;

    @Before
    public void addGravitySensor() {
        gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(gravity);
    }

    /**
     * Holds the phone still until the level's 2-second tick (a real timer) has lit the image in
     * the colour.
     */
    private void hold(float x, float y, float z, int image, int color) throws InterruptedException {
        // The reading is sent once, and the level keeps it until its next tick.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
        ImageView lit = level.findViewById(image);
        int rgb = level.getColor(color);
        // Polls every 20 ms for up to 3000 ms, about one and a half ticks. idle(0) runs pending
        // main-looper work so the tick's view changes can be seen.
        for (int waited = 0; waited < 3000; waited += 20) {
            Thread.sleep(20);
            LevelTestHelper.idle(0);
            if (lit.getVisibility() == View.VISIBLE
                    && LevelTestHelper.hasColor(lit, Color.red(rgb), Color.green(rgb), Color.blue(rgb)))
                return;
        }
        throw new AssertionError("no tick lit the image");
    }

    @Test
    public void facesInOrderOnePerTickSolveLevel34() throws InterruptedException {
        LevelTestHelper game = new LevelTestHelper();
        level = game.<Niv34Activity>open(34).get();
        sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
        View valider = level.findViewById(R.id.validerButton);

        // Lying on its left edge is not the first face: the sequence starts over.
        hold(9.8f, 0, 0, R.id.pos1Image, R.color.pos1Color);
        assertEquals("x : 10", ((TextView) level.findViewById(R.id.x)).getText().toString());
        assertEquals("pos : 0", ((TextView) level.findViewById(R.id.pos)).getText().toString());
        assertEquals(View.INVISIBLE, level.findViewById(R.id.pos2Image).getVisibility());

        // Each right face lights the next image, so the pos images record progress while the
        // colour depends on the face.
        hold(0, 9.8f, 0, R.id.pos1Image, R.color.pos2Color);   // upright
        hold(-9.8f, 0, 0, R.id.pos2Image, R.color.pos4Color);  // on its right edge
        hold(0, 0, -9.8f, R.id.pos3Image, R.color.pos6Color);  // screen down
        hold(0, -9.8f, 0, R.id.pos4Image, R.color.pos5Color);  // upside down
        // Four faces are not enough to enable valider.
        assertFalse(valider.isEnabled());
        hold(0, 0, 9.8f, R.id.pos5Image, R.color.pos3Color);   // flat, screen up
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(34);
    }
}
