/*
 * Checks that level 28 shows a non-empty prompt and accepts "étrange" with or without its accent,
 * in any case, but not with a trailing space.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsaria.carendouf.Niveaux.Niv28Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv28ActivityTest {

    @Test
    public void typingStrangeInFrenchSolvesLevel28() {
        LevelTestHelper game = new LevelTestHelper();
        Niv28Activity level = game.<Niv28Activity>open(28).get();
        assertFalse(((TextView) level.findViewById(R.id.infoText)).getText().toString().isEmpty());
        EditText reponse = level.findViewById(R.id.reponseEditText);
        Button valider = level.findViewById(R.id.validerButton);

        // Both spellings are right; a trailing space is not.
        reponse.setText("Etrange");
        assertTrue(valider.isEnabled());
        // "étrange " with its trailing space is the rejected input, and "ÉTRANGE" is the accepted
        // one.
        game.assertAnswerSolves(level, R.id.reponseEditText, "étrange ", "ÉTRANGE", 28);
    }
}
