/*
 * Robolectric tests for level 36: typing its answer solves it, and clues requested while the level
 * was opened offline still arrive once the phone is online. When the third clue is asked for, the
 * level first shows a toast asking to connect, and a later click delivers that clue.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv36Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv36ActivityTest {

    @Test
    public void typingTheAnswerSolvesLevel36() {
        LevelTestHelper game = new LevelTestHelper();
        Niv36Activity level = game.<Niv36Activity>open(36).get();
        // The answer is upper-cased, and "coussin" is the other input given to the helper.
        game.assertAnswerSolves(level, R.id.reponseEditText, "coussin", level.getString(R.string.niv_36_answer).toUpperCase(), 36);
    }

    @Test
    public void cluesComeOnceThePhoneIsBackOnline() {
        // The level is opened offline and the connection is restored just after.
        LevelTestHelper.setOnline(false);
        Niv36Activity level = new LevelTestHelper().<Niv36Activity>open(36).get();
        LevelTestHelper.setOnline(true);

        LevelTestHelper.assertFirstClueComesOnceOnline(level, R.string.niv_36_clue);
        LevelTestHelper.closeLatestDialog();
        View clue = level.findViewById(R.id.indiceButton);
        clue.performClick();
        LevelTestHelper.closeLatestDialog();

        // The video failed offline too: the third clue asks to connect, then comes.
        ShadowToast.reset();
        clue.performClick();
        assertEquals(level.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());
        // idle(0) runs whatever the toast click queued. Only after that does the next click give
        // the dialog ending with the third clue.
        LevelTestHelper.idle(0);
        clue.performClick();
        assertTrue(LevelTestHelper.latestDialogMessage().endsWith(level.getString(R.string.niv_36_clue3)));
    }
}
