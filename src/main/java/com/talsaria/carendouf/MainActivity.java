/*
 * Builds the shared level list from a fixed id table and the saved preferences, then sends the
 * home screen's three buttons to the level grid, the anecdote screen and the certificate screen.
 * The static sharedPref and niveauxList are filled in onCreate, and niveauSucceed and useNoAdClue
 * read sharedPref, so both rely on onCreate having run. niveauSucceed saves the solved flag, marks
 * the matching entry in niveauxList, and then asks Main2Activity to refresh that level's card.
 */
package com.talsaria.carendouf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talsaria.carendouf.Classes.Niveau;

import java.util.ArrayList;

/**
 * Home screen. Holds the levels and the saved progress that every other screen reads.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Preferences read and written by the static helpers, under the keys niv_<id>,
     * niv_<id>_anecdote, nbCoins and remainingClues; it is assigned in onCreate.
     */
    public static SharedPreferences sharedPref;
    /**
     * Shared with the other screens, which read its entries in NIVEAUX order and flip their solved
     * flag in place.
     */
    public static ArrayList<Niveau> niveauxList = new ArrayList<>();
    /**
     * Clues that can be used without watching an ad.
     */
    public static int remainingClues = 0;

    /**
     * One id per level screen in Niveaux/, sorted. Level 13 is played in Niv97Activity.
     */
    private static final int[] NIVEAUX = {1, 2, 3, 4, 7, 8, 10, 11, 13, 14, 15, 18, 19, 20, 23, 24, 25, 26, 27, 28,
            29, 30, 31, 34, 36, 37, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 98};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getPreferences gives a file named after this activity, so the values saved here survive
        // restarts and are reloaded on each onCreate.
        sharedPref = getPreferences(Context.MODE_PRIVATE);
        remainingClues = sharedPref.getInt("remainingClues", 0);

        // The list is static, so without clearing it each recreation of the activity would append
        // all 39 levels again.
        niveauxList.clear();
        for (int id : NIVEAUX) {
            // Id 13 maps to Niv97Activity and every other id to its own class, e.g. 98 gives
            // Niv98Activity; the difficulty for level 24 is min(5, 1 + 24 / 12) = 3.
            String className = "com.talsaria.carendouf.Niveaux.Niv" + (id == 13 ? 97 : id) + "Activity";
            // Difficulty grows with the level number: 1 up to level 11, 5 from level 48 on.
            niveauxList.add(new Niveau(id, className, sharedPref.getBoolean("niv_" + id, false), false,
                    sharedPref.getBoolean("niv_" + id + "_anecdote", false), Math.min(5, 1 + id / 12)));
        }

        // The grid screen receives the list as a JSON string extra, and the date format is taken
        // from a string resource.
        final Gson gson = new GsonBuilder().setDateFormat(getString(R.string.format_date)).create();

        findViewById(R.id.niveauxButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                // The JSON is built at click time, so it includes solves recorded since onCreate.
                intent.putExtra("niveauxList", gson.toJson(niveauxList));
                startActivity(intent);
            }
        });

        findViewById(R.id.anecdoteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AnecdoteActivity.class));
            }
        });

        findViewById(R.id.certificatButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Main3Activity.class));
            }
        });
    }

    /**
     * Marks the level as solved and saves it. The first solve of a level earns 100 coins.
     */
    public static void niveauSucceed(int niveau, String msg, Context context) {
        SharedPreferences.Editor editor = sharedPref.edit();
        // The check runs before the flag is written below, so only the first solve finds it false
        // and adds 100 coins, e.g. 0 to 100; replaying a solved level adds nothing.
        if (!sharedPref.getBoolean("niv_" + niveau, false))
            editor.putInt("nbCoins", sharedPref.getInt("nbCoins", 0) + 100);
        editor.putBoolean("niv_" + niveau, true).apply();

        // Updates the in-memory entry too, so screens reading niveauxList see the solve without
        // reloading preferences.
        for (Niveau item : niveauxList) {
            if (item.getId() == niveau)
                item.setResolu(true);
        }

        // Hands the level id and msg to the grid so it can redraw that card; the second argument
        // is passed as false.
        Main2Activity.refreshRecycler(niveau, false, msg);
    }

    /**
     * Lowers the free-clue count by one and saves it right away, e.g. 3 becomes 2, so onCreate
     * reloads the reduced value next time.
     */
    public static void useNoAdClue() {
        remainingClues--;
        sharedPref.edit().putInt("remainingClues", remainingClues).apply();
    }
}
