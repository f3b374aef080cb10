package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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
        EditText reponse = level.findViewById(R.id.reponseEditText);
        View valider = level.findViewById(R.id.validerButton);

        reponse.setText("soleil");
        assertFalse(valider.isEnabled());
        reponse.setText(level.getString(R.string.niv_23_answer).toUpperCase());
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(23);
    }
}
