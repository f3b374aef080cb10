package com.talsaria.carendouf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsaria.carendouf.Classes.Niveau;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Opens screens the way a player does: MainActivity, its button, then a card's Play button in
 * Main2Activity's grid.
 */
public class LevelTestHelper {

    public final ActivityController<MainActivity> main;
    public final ActivityController<Main2Activity> grid;

    public LevelTestHelper() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.niveauxButton).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        grid = Robolectric.buildActivity(Main2Activity.class, intent).setup();
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The grid's card for this level, scrolled into view.
     */
    public View card(int id) {
        RecyclerView recycler = grid.get().findViewById(R.id.niveauxRecyclerView);
        int position = 0;
        while (MainActivity.niveauxList.get(position).getId() != id)
            position++;
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no card for level " + id, holder);
        return holder.itemView;
    }

    /**
     * Taps Play on the level's card and starts the screen the grid asked for.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> open(int id) {
        card(id).findViewById(R.id.jouerButton).performClick();
        Intent intent = shadowOf(grid.get()).getNextStartedActivity();
        try {
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> level = Robolectric.buildActivity(clazz, intent).setup();
            // Lets the ads stand-in report its no-fill.
            idle(0);
            return level;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the phone off the network, or back on it: the ads stand-in then fails with a network
     * error instead of no fill.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * For a level opened offline and now back online: the clue button first asks to connect and
     * requests the ad again, then, once that request has reported, gives the first clue.
     */
    public static void assertFirstClueComesOnceOnline(Activity level, int clue) {
        View indice = level.findViewById(R.id.indiceButton);
        indice.performClick();
        assertEquals(level.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());
        idle(0);
        indice.performClick();
        assertEquals(level.getString(clue), latestDialogMessage());
    }

    public static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void closeLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    public static boolean hasColor(ImageView image, int red, int green, int blue) {
        return new PorterDuffColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.SRC_ATOP)
                .equals(image.getColorFilter());
    }

    /**
     * Checks that the level is solved in the grid (green mark) and in the saved preferences.
     */
    public void assertSolved(int id) {
        idle(0);
        assertEquals(true, MainActivity.sharedPref.getBoolean("niv_" + id, false));
        assertEquals(true, hasColor(card(id).findViewById(R.id.resoluImageView), 0, 170, 0));
        for (Niveau niveau : MainActivity.niveauxList)
            if (niveau.getId() == id)
                assertEquals(true, niveau.isResolu());
    }

    /**
     * Types a wrong answer in the level's field (Valider stays disabled), then the right one
     * (Valider is enabled), clicks Valider and checks that the level is solved.
     */
    public void assertAnswerSolves(Activity level, int field, String wrong, String right, int id) {
        EditText text = level.findViewById(field);
        View valider = level.findViewById(R.id.validerButton);
        text.setText(wrong);
        assertFalse(valider.isEnabled());
        text.setText(right);
        assertTrue(valider.isEnabled());
        valider.performClick();
        assertTrue(level.isFinishing());
        assertSolved(id);
    }
}
