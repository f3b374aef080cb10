package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
        EditText reponse = level.findViewById(R.id.reponseEditText);
        View valider = level.findViewById(R.id.validerButton);

        reponse.setText("le silence");
        assertFalse(valider.isEnabled());
        reponse.setText("Silence");
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(11);
    }
}
