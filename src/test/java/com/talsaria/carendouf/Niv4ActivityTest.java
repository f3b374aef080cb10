/*
 * Robolectric test for level 4. Valider is enabled only after the third click on the solution
 * button, and then it solves the level.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talsaria.carendouf.Niveaux.Niv4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Niv4ActivityTest {

    @Test
    public void threeTapsOnSolutionSolveLevelFour() {
        LevelTestHelper game = new LevelTestHelper();
        Niv4Activity level = game.<Niv4Activity>open(4).get();
        View solution = level.findViewById(R.id.solutionButton);
        View valider = level.findViewById(R.id.validerButton);

        solution.performClick();
        solution.performClick();
        // Two clicks are not enough.
        assertFalse(valider.isEnabled());
        solution.performClick();
        assertTrue(valider.isEnabled());

        valider.performClick();
        game.assertSolved(4);
    }
}
