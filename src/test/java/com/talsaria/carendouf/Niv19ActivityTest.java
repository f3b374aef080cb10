package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.talsaria.carendouf.Niveaux.Niv19Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv19ActivityTest {

    @Test
    public void theAnswerInAnyCaseSolvesLevel19() {
        LevelTestHelper game = new LevelTestHelper();
        Niv19Activity level = game.<Niv19Activity>open(19).get();
        EditText reponse = level.findViewById(R.id.reponseEditText);
        View valider = level.findViewById(R.id.validerButton);

        reponse.setText("reflet");
        assertFalse(valider.isEnabled());
        reponse.setText(level.getString(R.string.niv_19_answer).toUpperCase());
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(19);
    }
}
