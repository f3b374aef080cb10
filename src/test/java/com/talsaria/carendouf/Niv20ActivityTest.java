/*
 * Robolectric test for level 20, which plays a Morse word through the vibrator. Without a vibrator
 * the level shows a device error toast, and skipping neither opens a dialog nor spends a clue.
 * With a vibrator, the play image starts vibration and shows a stop icon until playback ends. Then
 * the typed word must solve the level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.ImageView;

import com.talsaria.carendouf.Niveaux.Niv20Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class Niv20ActivityTest {

    /**
     * Returns the resource id that the image's drawable was created from, so an icon can be
     * compared with R.drawable ids.
     */
    private static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theMorseWordSolvesLevel20() {
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE));
        LevelTestHelper game = new LevelTestHelper();

        vibrator.setHasVibrator(false);
        Niv20Activity level = game.<Niv20Activity>open(20).get();
        assertEquals(level.getString(R.string.device_error), ShadowToast.getTextOfLatestToast());
        // No clue is set up without a vibrator, so skipping offers none to spend.
        MainActivity.remainingClues = 1;
        shadowOf(level).clickMenuItem(R.id.action_skip);
        // Two toasts in all, one from opening and one from the skip, with no dialog and the clue
        // count still at 1.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, MainActivity.remainingClues);

        vibrator.setHasVibrator(true);
        // The level is opened again once the shadow reports a vibrator.
        level = game.<Niv20Activity>open(20).get();
        ImageView play = level.findViewById(R.id.playImage);
        play.performClick();
        assertTrue(vibrator.isVibrating());
        assertEquals(R.drawable.ic_stop, icon(play));
        // After 12400 ms of idling the icon is back to play.
        LevelTestHelper.idle(12400);
        assertEquals(R.drawable.ic_play, icon(play));

        // "morse" is rejected and "CODEX" is accepted.
        game.assertAnswerSolves(level, R.id.reponseEditText, "morse", "CODEX", 20);
    }
}
