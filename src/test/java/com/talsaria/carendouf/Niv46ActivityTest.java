package com.talsaria.carendouf;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv46Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv46ActivityTest {

    @Test
    public void validerAloneSolvesLevel46() {
        LevelTestHelper game = new LevelTestHelper();
        Niv46Activity level = game.<Niv46Activity>open(46).get();
        View valider = level.findViewById(R.id.validerButton);

        assertTrue(valider.isEnabled());
        valider.performClick();
        assertTrue(level.isFinishing());
        game.assertSolved(46);
    }
}
