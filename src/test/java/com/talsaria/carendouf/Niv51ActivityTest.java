/*
 * Robolectric test for level 51: an answer typed into nomEditText is checked once with a wrong
 * entry and once with a right entry that solves the level.
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv51Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv51ActivityTest {

    @Test
    public void theAnswerEnablesValiderAndSolvesLevel51() {
        LevelTestHelper game = new LevelTestHelper();
        Niv51Activity level = game.<Niv51Activity>open(51).get();
        // The answer comes from the resources, so both entries follow it if it changes.
        String answer = level.getString(R.string.niv_51_answer);
        // A trailing space is a wrong answer; the case does not matter.
        game.assertAnswerSolves(level, R.id.nomEditText, answer + " ", answer.toUpperCase(), 51);
    }
}
