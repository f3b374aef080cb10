package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.talsaria.carendouf.Niveaux.Niv47Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv47ActivityTest {

    @Test
    public void theAnswerUnlocksValider() {
        LevelTestHelper game = new LevelTestHelper();
        Niv47Activity level = game.<Niv47Activity>open(47).get();
        EditText reponse = level.findViewById(R.id.reponseEditText);
        View valider = level.findViewById(R.id.validerButton);

        reponse.setText("silence");
        assertFalse(valider.isEnabled());
        // Case does not matter.
        reponse.setText("Secret");
        assertTrue(valider.isEnabled());
        valider.performClick();
        game.assertSolved(47);
    }
}
