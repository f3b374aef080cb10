/*
 * Checks that level 30 rejects "burn-out" and accepts "burnout" even in mixed case, here
 * "bURNOUT".
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv30Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv30ActivityTest {

    @Test
    public void typingBurnoutSolvesLevel30() {
        LevelTestHelper game = new LevelTestHelper();
        Niv30Activity level = game.<Niv30Activity>open(30).get();
        game.assertAnswerSolves(level, R.id.reponseEditText, "burn-out", "bURNOUT", 30);
    }
}
