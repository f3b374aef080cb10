package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsaria.carendouf.Niveaux.Niv26Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv26ActivityTest {

    @Test
    public void theFlashedQuestionsAnswerSolvesLevel26() {
        LevelTestHelper game = new LevelTestHelper();
        Niv26Activity level = game.<Niv26Activity>open(26).get();
        TextView info = level.findViewById(R.id.infoText);
        assertEquals(level.getString(R.string.niv_26_question), info.getText().toString());
        LevelTestHelper.idle(600);
        assertEquals(0f, info.getAlpha(), 0f);

        EditText reponse = level.findViewById(R.id.reponseEditText);
        View valider = level.findViewById(R.id.validerButton);
        reponse.setText("gris");
        assertFalse(valider.isEnabled());
        reponse.setText(level.getString(R.string.niv_26_answer));
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(26);
    }
}
