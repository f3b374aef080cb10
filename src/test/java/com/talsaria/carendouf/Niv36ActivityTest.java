package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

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
        EditText reponse = level.findViewById(R.id.reponseEditText);
        Button valider = level.findViewById(R.id.validerButton);

        reponse.setText("coussin");
        assertFalse(valider.isEnabled());
        reponse.setText(level.getString(R.string.niv_36_answer).toUpperCase());
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(36);
    }
}
