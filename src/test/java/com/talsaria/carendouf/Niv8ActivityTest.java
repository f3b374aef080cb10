/*
 * Robolectric test for level 8: "OMBRE" solves the level while "ombres" is refused, even though it
 * contains the answer.
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv8Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv8ActivityTest {

    @Test
    public void theExactAnswerSolvesLevelEight() {
        LevelTestHelper game = new LevelTestHelper();
        Niv8Activity level = game.<Niv8Activity>open(8).get();
        game.assertAnswerSolves(level, R.id.reponseEditText, "ombres", "OMBRE", 8);
    }
}
