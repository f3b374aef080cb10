package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.talsaria.carendouf.Niveaux.Niv30Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv30ActivityTest {

    @Test
    public void typingBurnoutSolvesLevel30() {
        LevelTestHelper game = new LevelTestHelper();
        Niv30Activity level = game.<Niv30Activity>open(30).get();
        EditText reponse = level.findViewById(R.id.reponseEditText);
        Button valider = level.findViewById(R.id.validerButton);

        reponse.setText("burn-out");
        assertFalse(valider.isEnabled());
        reponse.setText("bURNOUT");
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(30);
    }
}
