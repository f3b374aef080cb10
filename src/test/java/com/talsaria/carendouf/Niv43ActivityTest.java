/*
 * Robolectric test for level 43, a fake phone call. Each dial opens an alert whose message steps
 * through the niv43_dial lines. The positive button moves to the next line and the negative button
 * hangs up. Hanging up on the 35th line (index 34) enables Valider; hanging up earlier does not. A
 * second test opens the level offline, expects a connect toast, then expects the first clue once
 * back online.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talsaria.carendouf.Niveaux.Niv43Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Niv43ActivityTest {

    /**
     * Clicks dial, idles so the alert gets shown, and returns the latest dialog as the AppCompat
     * AlertDialog.
     */
    private static AlertDialog call(Niv43Activity level) {
        level.findViewById(R.id.dialButton).performClick();
        LevelTestHelper.idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the call's current line straight from the alert's message view.
     */
    private static String said(AlertDialog call) {
        return ((TextView) call.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void shushingOnTheThirtyFifthLineUnlocksValider() {
        LevelTestHelper game = new LevelTestHelper();
        Niv43Activity level = game.<Niv43Activity>open(43).get();
        View valider = level.findViewById(R.id.validerButton);
        String[] dial = level.getResources().getStringArray(R.array.niv43_dial);

        AlertDialog call = call(level);
        assertEquals(dial[0], said(call));
        // Hanging up on the first line leaves Valider disabled.
        call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(valider.isEnabled());

        call = call(level);
        assertEquals(dial[0], said(call));
        // 34 positive clicks move from index 0 to index 34, the 35th line; the alert stays open
        // between clicks.
        for (int i = 0; i < 34; i++)
            call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(dial[34], said(call));
        call.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(call.isShowing());
        assertTrue(valider.isEnabled());
        valider.performClick();
        game.assertSolved(43);
    }

    @Test
    public void aClueComesOnceBackOnlineAfterOpeningOffline() {
        LevelTestHelper game = new LevelTestHelper();
        // Set before opening, so the level starts without a connection.
        LevelTestHelper.setOnline(false);
        Niv43Activity level = game.<Niv43Activity>open(43).get();
        String connect = level.getString(R.string.please_connect);
        assertEquals(connect, ShadowToast.getTextOfLatestToast());

        LevelTestHelper.setOnline(true);
        LevelTestHelper.assertFirstClueComesOnceOnline(level, R.string.niv_43_clue);
    }
}
