/*
 * Checks that level 26 shows its question at first and fades it to fully transparent within 600
 * ms, and that the answer typed afterwards still solves the level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talsaria.carendouf.Niveaux.Niv26Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv26ActivityTest {

    @Test
    public void theFlashedQuestionsAnswerSolvesLevel26() {
        LevelTestHelper game = new LevelTestHelper();
        Niv26Activity level = game.<Niv26Activity>open(26).get();
        TextView info = level.findViewById(R.id.infoText);
        assertEquals(level.getString(R.string.niv_26_question), info.getText().toString());
        // The alpha is compared exactly, with a delta of 0, so the fade must be complete by 600
        // ms.
        LevelTestHelper.idle(600);
        assertEquals(0f, info.getAlpha(), 0f);

        // "gris" is the other input and the resource answer is the accepted one.
        game.assertAnswerSolves(level, R.id.reponseEditText, "gris", level.getString(R.string.niv_26_answer), 26);
    }
}
