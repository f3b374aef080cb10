package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv7Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv7ActivityTest {

    @Test
    public void aNameContainingTheAnswerSolvesLevelSeven() {
        LevelTestHelper game = new LevelTestHelper();
        Niv7Activity level = game.<Niv7Activity>open(7).get();
        game.assertAnswerSolves(level, R.id.nomEditText, "Ulysse", "Je m'appelle PERSONNE", 7);
    }
}
