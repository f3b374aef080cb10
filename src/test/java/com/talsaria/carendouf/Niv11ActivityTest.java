/*
 * Opens level 11 and checks that "le silence" leaves Valider disabled while "Silence" enables it
 * and solves the level.
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv11Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv11ActivityTest {

    @Test
    public void theExactAnswerSolvesLevelEleven() {
        LevelTestHelper game = new LevelTestHelper();
        Niv11Activity level = game.<Niv11Activity>open(11).get();
        game.assertAnswerSolves(level, R.id.reponseEditText, "le silence", "Silence", 11);
    }
}
