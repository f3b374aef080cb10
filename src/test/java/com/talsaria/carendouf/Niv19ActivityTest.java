/*
 * Checks that level 19 accepts its answer typed entirely in capitals.
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv19Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv19ActivityTest {

    @Test
    public void theAnswerInAnyCaseSolvesLevel19() {
        LevelTestHelper game = new LevelTestHelper();
        Niv19Activity level = game.<Niv19Activity>open(19).get();
        // The helper gets "reflet" as the other input and the resource answer upper-cased, so a
        // change of case must still match.
        game.assertAnswerSolves(level, R.id.reponseEditText, "reflet", level.getString(R.string.niv_19_answer).toUpperCase(), 19);
    }
}
