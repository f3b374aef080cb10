package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
        EditText nom = level.findViewById(R.id.nomEditText);
        View valider = level.findViewById(R.id.validerButton);

        nom.setText("Ulysse");
        assertFalse(valider.isEnabled());
        nom.setText("Je m'appelle PERSONNE");
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(7);
    }
}
