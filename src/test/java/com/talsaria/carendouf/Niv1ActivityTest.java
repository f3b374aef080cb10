/*
 * Robolectric tests for level 1 and for the flow shared by levels: solving, sharing, clues and
 * skipping. Shake events go to an accelerometer added to the application's shadow sensor manager.
 * A counter falls to zero and enables valider, and clicking it pays coins, shows the success
 * screen and then a snackbar with a share action. The other tests drive the clue button and the
 * skip menu item against the static remainingClues count.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.talsaria.carendouf.Niveaux.Niv1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Niv1ActivityTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void addAccelerometer() {
        // The accelerometer is added before the level opens, so the level finds it when it
        // registers.
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    /**
     * The level samples the wall clock, at most every 100 ms.
     */
    private void shake(float x) throws InterruptedException {
        // Sleeping 110 ms, longer than the 100 ms sampling gap, makes sure each event is read and
        // not dropped as too soon.
        Thread.sleep(110);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void twentyShakesThenValiderSolvesLevelOneOnce() throws InterruptedException {
        LevelTestHelper game = new LevelTestHelper();
        Niv1Activity level = game.<Niv1Activity>open(1).get();
        sensors = shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE));
        View valider = level.findViewById(R.id.validerButton);

        // The first reading only seeds the level; each change after it is a shake.
        for (int i = 0; i < 20; i++)
            shake(i % 2 == 0 ? 0 : 100);
        assertEquals("50", ((TextView) level.findViewById(R.id.compteText)).getText().toString());
        assertFalse(valider.isEnabled());
        // The 20th change takes the counter to "0" and enables valider.
        shake(0);
        assertEquals("0", ((TextView) level.findViewById(R.id.compteText)).getText().toString());
        assertTrue(valider.isEnabled());

        // One click finishes the level, shows the success screen on the grid activity and brings
        // the coin total to 100.
        valider.performClick();
        assertTrue(level.isFinishing());
        assertEquals(View.VISIBLE, game.grid.get().findViewById(R.id.successScreen).getVisibility());
        assertEquals(100, MainActivity.sharedPref.getInt("nbCoins", 0));
        game.assertSolved(1);

        // The success screen gives way to the snackbar, whose Twitter action shares the level.
        LevelTestHelper.idle(1100);
        assertEquals(View.GONE, game.grid.get().findViewById(R.id.successScreen).getVisibility());
        View action = game.grid.get().findViewById(com.google.android.material.R.id.snackbar_action);
        action.performClick();
        Intent chooser = shadowOf(game.grid.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 1 "));

        // Solving it again earns nothing more.
        MainActivity.niveauSucceed(1, "", level);
        assertEquals(100, MainActivity.sharedPref.getInt("nbCoins", 0));
    }

    @Test
    public void cluesComeOneByOneWhenNoAdFills() {
        Niv1Activity level = new LevelTestHelper().<Niv1Activity>open(1).get();
        View clue = level.findViewById(R.id.indiceButton);

        // Each click adds the next clue to the dialog, with clues joined by a blank line.
        clue.performClick();
        assertEquals(level.getString(R.string.niv_1_clue), LevelTestHelper.latestDialogMessage());
        LevelTestHelper.closeLatestDialog();
        clue.performClick();
        assertEquals(level.getString(R.string.niv_1_clue) + "\n\n" + level.getString(R.string.niv_1_clue2),
                LevelTestHelper.latestDialogMessage());
        LevelTestHelper.closeLatestDialog();
        clue.performClick();
        String all = LevelTestHelper.latestDialogMessage();
        assertTrue(all.endsWith(level.getString(R.string.niv_1_clue3)));
        LevelTestHelper.closeLatestDialog();
        // Closing the third dialog leaves nothing showing. A fourth click shows the same full
        // text, so no clue follows the third.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clue.performClick();
        assertEquals(all, LevelTestHelper.latestDialogMessage());
    }

    @Test
    public void skipWithoutNoAdCluesOffersToBuyThem() {
        ActivityController<Niv1Activity> controller = new LevelTestHelper().open(1);
        Niv1Activity level = controller.get();

        // With no clues left, skipping shows the no_clues message. Closing it finishes the level
        // with result code 13741.
        shadowOf(level).clickMenuItem(R.id.action_skip);
        assertEquals(level.getString(R.string.no_clues), LevelTestHelper.latestDialogMessage());
        LevelTestHelper.closeLatestDialog();
        assertTrue(level.isFinishing());
        assertEquals(13741, shadowOf(level).getResultCode());
    }

    @Test
    public void skipWithANoAdClueGivesTheNextClue() {
        Niv1Activity level = new LevelTestHelper().<Niv1Activity>open(1).get();
        // One clue is set directly on the static count before the skip.
        MainActivity.remainingClues = 1;

        shadowOf(level).clickMenuItem(R.id.action_skip);
        // Skipping first states how many clues remain. Closing that dialog opens the first clue.
        assertEquals(level.getString(R.string.remaining_clues, 1), LevelTestHelper.latestDialogMessage());
        LevelTestHelper.closeLatestDialog();

        assertEquals(level.getString(R.string.niv_1_clue), LevelTestHelper.latestDialogMessage());
        assertEquals(0, MainActivity.remainingClues);
        // The count drops to 0 both in memory and in the preferences. The -1 default tells a
        // missing key apart from a stored 0.
        assertEquals(0, MainActivity.sharedPref.getInt("remainingClues", -1));
        assertFalse(level.isFinishing());
    }
}
