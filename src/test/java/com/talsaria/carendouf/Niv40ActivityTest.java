package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv40Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Niv40ActivityTest {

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
        headset(0);
        assertFalse(valider.isEnabled());
        headset(1);
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(40);
    }
}
