/*
 * Robolectric test for level 7. A name containing the answer solves it, whatever its case: "Je
 * m'appelle PERSONNE" works and "Ulysse" does not. Opened offline, the level toasts the connect
 * message, and the first clue comes once back online.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;

import com.talsaria.carendouf.Niveaux.Niv7Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv7ActivityTest {

    @Test
    public void aNameContainingTheAnswerSolvesLevelSeven() {
        LevelTestHelper game = new LevelTestHelper();
        Niv7Activity level = game.<Niv7Activity>open(7).get();
        // "Ulysse" is the wrong entry; the full sentence holds the answer in capitals.
        game.assertAnswerSolves(level, R.id.nomEditText, "Ulysse", "Je m'appelle PERSONNE", 7);
    }

    @Test
    public void aClueComesOnceBackOnlineAfterOpeningOffline() {
        LevelTestHelper game = new LevelTestHelper();
        LevelTestHelper.setOnline(false);
        Niv7Activity level = game.<Niv7Activity>open(7).get();
        String connect = level.getString(R.string.please_connect);
        assertEquals(connect, ShadowToast.getTextOfLatestToast());

        LevelTestHelper.setOnline(true);
        LevelTestHelper.assertFirstClueComesOnceOnline(level, R.string.niv_7_clue);
    }
}
