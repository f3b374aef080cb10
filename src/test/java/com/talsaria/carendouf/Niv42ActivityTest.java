/*
 * Robolectric test for level 42, whose clue button opens a fake ad dialog. The install button in
 * the ad toasts an unknown error. The close button leads to an alert with the first clue but
 * leaves Valider disabled. The valid button closes the ad and enables Valider, which then solves
 * the level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv42Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv42ActivityTest {

    @Test
    public void theCluesAdsValidButtonUnlocksValider() {
        LevelTestHelper game = new LevelTestHelper();
        Niv42Activity level = game.<Niv42Activity>open(42).get();
        View valider = level.findViewById(R.id.validerButton);

        // Closing the fake ad only gives the first clue.
        level.findViewById(R.id.indiceButton).performClick();
        // The ad that the clue button just showed.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.installButton).performClick();
        assertEquals(level.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        ad.findViewById(R.id.closeButton).performClick();
        // Lets posted work after the close run before Valider and the clue alert are checked.
        LevelTestHelper.idle(0);
        assertFalse(valider.isEnabled());
        AlertDialog clues = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(level.getString(R.string.niv_42_clue), shadowOf(clues).getMessage().toString());
        // Closes the clue alert before the clue button is used again.
        clues.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        level.findViewById(R.id.indiceButton).performClick();
        // The first ad dialog object is clicked again, so the level must show that same dialog on
        // the second clue click.
        ad.findViewById(R.id.validButton).performClick();
        LevelTestHelper.idle(0);
        assertFalse(ad.isShowing());
        assertTrue(valider.isEnabled());
        valider.performClick();
        game.assertSolved(42);
    }
}
