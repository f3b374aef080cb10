package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
        EditText nom = level.findViewById(R.id.nomEditText);
        View valider = level.findViewById(R.id.validerButton);
        String answer = level.getString(R.string.niv_51_answer);

        // A trailing space is a wrong answer; the case does not matter.
        nom.setText(answer + " ");
        assertFalse(valider.isEnabled());
        nom.setText(answer.toUpperCase());
        assertTrue(valider.isEnabled());

        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(51);
    }
}
