/*
 * Robolectric test for level 47: "silence" is refused, and "Secret", with its mixed case, solves
 * the level.
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv47Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv47ActivityTest {

    @Test
    public void theAnswerInAnyCaseSolvesLevel47() {
        LevelTestHelper game = new LevelTestHelper();
        Niv47Activity level = game.<Niv47Activity>open(47).get();
        game.assertAnswerSolves(level, R.id.reponseEditText, "silence", "Secret", 47);
    }
}
