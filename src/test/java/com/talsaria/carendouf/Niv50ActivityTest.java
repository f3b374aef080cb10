package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.talsaria.carendouf.Niveaux.Niv50Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv50ActivityTest {

    @Test
    public void theAnswerEnablesValiderAndSolvesLevel50() {
        LevelTestHelper game = new LevelTestHelper();
        Niv50Activity level = game.<Niv50Activity>open(50).get();
        EditText nom = level.findViewById(R.id.nomEditText);
        View valider = level.findViewById(R.id.validerButton);
        String answer = level.getString(R.string.niv_50_answer);

        // A trailing space is a wrong answer; the case does not matter.
        nom.setText(answer + " ");
        assertFalse(valider.isEnabled());
        nom.setText(answer.toUpperCase());
        assertTrue(valider.isEnabled());

        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(50);
    }
}
