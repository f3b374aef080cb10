/*
 * Seeds the preferences file that MainActivity's getPreferences reads with level 2 solved, opens
 * the grid through LevelTestHelper, and checks the card count, the difficulty flags, the solved
 * marks and the class name mapped to level 13.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the home screen opens the level grid, one card per level.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeButtonOpensTheGridWithOneCardPerLevel() {
        // commit writes synchronously, so the value is in place before MainActivity's onCreate
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("niv_2", true).commit();

        LevelTestHelper game = new LevelTestHelper();

        RecyclerView recycler = game.grid.get().findViewById(R.id.niveauxRecyclerView);
        // 39 is the length of MainActivity's level table.
        assertEquals(39, recycler.getAdapter().getItemCount());

        View first = game.card(1);
        assertEquals("Niveau 1", ((TextView) first.findViewById(R.id.niveauTextView)).getText().toString());
        // Level 1 has difficulty min(5, 1 + 1 / 12) = 1, so flag 1 is blue and flag 2 is grey.
        assertTrue(LevelTestHelper.hasColor(first.findViewById(R.id.flag1Image), 86, 112, 255));
        assertTrue(LevelTestHelper.hasColor(first.findViewById(R.id.flag2Image), 170, 170, 170));
        assertTrue(LevelTestHelper.hasColor(first.findViewById(R.id.resoluImageView), 170, 170, 170));

        // The seeded niv_2 flag shows as the green solved mark.
        assertTrue(LevelTestHelper.hasColor(game.card(2).findViewById(R.id.resoluImageView), 0, 170, 0));

        View last = game.card(98);
        assertEquals("Niveau 98", ((TextView) last.findViewById(R.id.niveauTextView)).getText().toString());
        // Level 98 gives min(5, 1 + 98 / 12) = min(5, 9) = 5, so the fifth flag is blue.
        assertTrue(LevelTestHelper.hasColor(last.findViewById(R.id.flag5Image), 86, 112, 255));

        // Level 13 is played in Niv97Activity.
        assertEquals("com.talsaria.carendouf.Niveaux.Niv97Activity", MainActivity.niveauxList.get(8).getClassName());
    }
}
