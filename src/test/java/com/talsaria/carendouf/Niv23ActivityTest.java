/*
 * Checks that level 23 accepts its answer typed entirely in capitals.
 */
package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv23Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv23ActivityTest {

    @Test
    public void theAnswerInAnyCaseSolvesLevel23() {
        LevelTestHelper game = new LevelTestHelper();
        Niv23Activity level = game.<Niv23Activity>open(23).get();
        // The resource answer is upper-cased, and "soleil" is the other input given to the helper.
        game.assertAnswerSolves(level, R.id.reponseEditText, "soleil", level.getString(R.string.niv_23_answer).toUpperCase(), 23);
    }
}
