/*
 * Robolectric test for level 40, which listens for headset plug broadcasts. Valider follows the
 * plug state, enabled on state 1 and disabled on state 0. Leaving the level must unregister its
 * receiver.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv40Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Niv40ActivityTest {

    /**
     * Broadcasts a headset plug intent with the given state, then idles with no time added so the
     * level handles it before the caller checks Valider.
     */
    private static void headset(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        LevelTestHelper.idle(0);
    }

    @Test
    public void pluggingAHeadsetSolvesLevel40() {
        LevelTestHelper game = new LevelTestHelper();
        Niv40Activity level = game.<Niv40Activity>open(40).get();
        View valider = level.findViewById(R.id.validerButton);

        headset(1);
        assertTrue(valider.isEnabled());
        // Unplugging disables Valider again, so the button follows the latest state and not just
        // the first plug.
        headset(0);
        assertFalse(valider.isEnabled());
        headset(1);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(40);
    }

    @Test
    public void leavingLevel40UnregistersTheHeadsetReceiver() {
        LevelTestHelper game = new LevelTestHelper();
        ActivityController<Niv40Activity> level = game.open(40);
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(plug));

        // Taking the activity through pause, stop and destroy must remove the receiver; if it
        // stays, hasReceiverForIntent would still be true.
        level.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(plug));
    }
}
