/*
 * Robolectric tests of the anecdote screen: levels are solved through MainActivity.niveauSucceed,
 * the screen is opened from the intent that the home button starts, and cards are tapped to spend
 * coins. The setup method registers the badge sound with ShadowMediaPlayer and keeps every player
 * that gets created, so the tests can count sound plays and read their state. The second test
 * switches the network with LevelTestHelper.setOnline to drive the ad request that an unlock waits
 * for.
 */
package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnecdoteActivityTest {

    /**
     * Shadows of every MediaPlayer created during a test, in creation order, so index 0 is the
     * unlock sound and index 1 is the badge replay.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void registerBadgeSound() {
        // Playing media is the host's part.
        Uri sound = Uri.parse("android.resource://com.talsaria.carendouf/" + R.raw.niv_1_badge);
        // Registers the sound with a 1000 ms duration and no preparation delay, so a started
        // player reaches END after idle(1000).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Measures and lays out the list at 720 x 1280 after scrolling, so a view holder exists for
     * the position; without the layout pass findViewHolderForAdapterPosition would return null.
     */
    private static View card(AnecdoteActivity anecdotes, int position) {
        RecyclerView recycler = anecdotes.findViewById(R.id.anecdoteRecycler);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void coinsFromSolvedLevelsUnlockAnAnecdote() {
        LevelTestHelper game = new LevelTestHelper();
        for (int id : new int[]{1, 2, 3, 4})
            MainActivity.niveauSucceed(id, "", game.grid.get());

        game.main.get().findViewById(R.id.anecdoteButton).performClick();
        Intent intent = shadowOf(game.main.get()).getNextStartedActivity();
        AnecdoteActivity anecdotes = Robolectric.buildActivity(AnecdoteActivity.class, intent).setup().get();
        // Runs work posted on the main looper so the coin text and the cards are bound before they
        // are read.
        LevelTestHelper.idle(0);
        TextView coins = anecdotes.findViewById(R.id.coinsText);
        assertEquals("400 pièces", coins.getText().toString());
        // Every card finds its texts and badge, down to the last level.
        card(anecdotes, MainActivity.niveauxList.size() - 1);

        // Level 7 is not solved: its card unlocks nothing.
        View unsolved = card(anecdotes, 4);
        // Position 4 holds id 7, the fifth entry of the level table.
        assertEquals(View.VISIBLE, unsolved.findViewById(R.id.unfinishedLevelText).getVisibility());
        unsolved.performClick();
        assertEquals("400 pièces", coins.getText().toString());

        // Level 1 is solved but its anecdote is not yet bought, so the locked text shows.
        View first = card(anecdotes, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.lockedText).getVisibility());
        first.performClick();
        // 400 - 300 = 100: the unlock costs 300 coins, and the balance is shown, saved, and marked
        // on the shared list entry.
        assertEquals("100 pièces", coins.getText().toString());
        assertEquals(100, MainActivity.sharedPref.getInt("nbCoins", 0));
        assertTrue(MainActivity.sharedPref.getBoolean("niv_1_anecdote", false));
        assertTrue(MainActivity.niveauxList.get(0).isAnecdoteUnlocked());
        // The unlock starts exactly one player.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // The card is fetched again because the unlock rebinds it; the unlocked card drops its
        // click listener and shows the badge and both texts.
        first = card(anecdotes, 0);
        assertFalse(first.hasOnClickListeners());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.lockedText).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.badgeImage).getVisibility());
        assertEquals(anecdotes.getString(R.string.niv_1_success),
                ((TextView) first.findViewById(R.id.commentText)).getText().toString());
        assertEquals(anecdotes.getString(R.string.niv_1_philo),
                ((TextView) first.findViewById(R.id.philoText)).getText().toString());
        // Tapping the badge creates a second player, which ends once the 1000 ms registered above
        // have passed.
        first.findViewById(R.id.badgeImage).performClick();
        assertEquals(2, players.size());
        LevelTestHelper.idle(1000);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        // 100 coins left: level 2's anecdote stays locked.
        card(anecdotes, 1).performClick();
        assertEquals("100 pièces", coins.getText().toString());
        assertFalse(MainActivity.sharedPref.getBoolean("niv_2_anecdote", false));
    }

    @Test
    public void anUnlockTappedOfflineAsksForTheAdAgain() {
        LevelTestHelper game = new LevelTestHelper();
        for (int id : new int[]{1, 2, 3})
            MainActivity.niveauSucceed(id, "", game.grid.get());
        LevelTestHelper.setOnline(false);
        game.main.get().findViewById(R.id.anecdoteButton).performClick();
        Intent intent = shadowOf(game.main.get()).getNextStartedActivity();
        AnecdoteActivity anecdotes = Robolectric.buildActivity(AnecdoteActivity.class, intent).setup().get();
        LevelTestHelper.idle(0);

        View first = card(anecdotes, 0);
        first.performClick();
        assertEquals(anecdotes.getString(R.string.please_connect_badges), ShadowToast.getTextOfLatestToast());
        LevelTestHelper.setOnline(true);
        first.performClick();
        LevelTestHelper.idle(0);
        first.performClick();
        assertTrue(MainActivity.sharedPref.getBoolean("niv_1_anecdote", false));
    }
}
