package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.talsaria.carendouf.Niveaux.Niv8Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv8ActivityTest {

    @Test
    public void theExactAnswerSolvesLevelEight() {
        LevelTestHelper game = new LevelTestHelper();
        Niv8Activity level = game.<Niv8Activity>open(8).get();
        EditText reponse = level.findViewById(R.id.reponseEditText);
        View valider = level.findViewById(R.id.validerButton);

        reponse.setText("ombres");
        assertFalse(valider.isEnabled());
        reponse.setText("OMBRE");
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(8);
    }
}
