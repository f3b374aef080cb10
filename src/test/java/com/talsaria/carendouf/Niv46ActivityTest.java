/*
 * Robolectric test for level 46, where Valider alone solves the level. The second test opens the
 * level offline and follows the clue flow. It expects a connect toast, then the first clue once
 * online, then a second clue. A third clue request toasts the connect message once more, and the
 * next click shows the text of all three clues together.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv46Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv46ActivityTest {

    @Test
    public void validerAloneSolvesLevel46() {
        LevelTestHelper game = new LevelTestHelper();
        Niv46Activity level = game.<Niv46Activity>open(46).get();
        View valider = level.findViewById(R.id.validerButton);

        assertTrue(valider.isEnabled());
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(46);
    }

    @Test
    public void allThreeCluesComeOnceBackOnlineAfterOpeningOffline() {
        LevelTestHelper game = new LevelTestHelper();
        LevelTestHelper.setOnline(false);
        Niv46Activity level = game.<Niv46Activity>open(46).get();
        String connect = level.getString(R.string.please_connect);
        assertEquals(connect, ShadowToast.getTextOfLatestToast());

        LevelTestHelper.setOnline(true);
        LevelTestHelper.assertFirstClueComesOnceOnline(level, R.string.niv_46_clue);
        // Later clues are added to this first clue, so the expected message is built up from it.
        String clues = level.getString(R.string.niv_46_clue);
        LevelTestHelper.closeLatestDialog();
        View indice = level.findViewById(R.id.indiceButton);
        indice.performClick();
        LevelTestHelper.closeLatestDialog();

        // The rewarded video failed offline too: the third clue asks to connect, then comes.
        int toasts = ShadowToast.shownToastCount();
        indice.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(connect, ShadowToast.getTextOfLatestToast());
        // Lets posted work run before the third clue is asked for again.
        LevelTestHelper.idle(0);
        indice.performClick();
        // Expected text: first clue, blank line, second clue, blank line, third clue.
        clues += "\n\n" + level.getString(R.string.niv_46_clue2) + "\n\n" + level.getString(R.string.niv_46_clue3);
        assertEquals(clues, LevelTestHelper.latestDialogMessage());
    }
}
