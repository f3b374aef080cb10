package com.talsaria.carendouf;

import com.talsaria.carendouf.Niveaux.Niv36Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv36ActivityTest {

    @Test
    public void typingTheAnswerSolvesLevel36() {
        LevelTestHelper game = new LevelTestHelper();
        Niv36Activity level = game.<Niv36Activity>open(36).get();
        game.assertAnswerSolves(level, R.id.reponseEditText, "coussin", level.getString(R.string.niv_36_answer).toUpperCase(), 36);
    }
}
