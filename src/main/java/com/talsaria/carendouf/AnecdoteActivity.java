/*
 * Lists levels whose anecdotes can be unlocked for 300 coins, with an interstitial ad shown before
 * each unlock. The coin balance and unlock flags live in MainActivity.sharedPref and
 * MainActivity.niveauxList; this screen reads the balance once on create and writes both on every
 * unlock. A tap on a locked item stores the level in clickedNiv, then shows the loaded ad (its
 * closing calls finishUnlock), unlocks at once if the last load reported no fill, or otherwise
 * asks the user to connect and reloads. finishUnlock clears the no-fill flag and requests the next
 * ad.
 */
package com.talsaria.carendouf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.talsaria.carendouf.Classes.Niveau;
import com.talsaria.carendouf.Utils.AnecdoteAdapter;

public class AnecdoteActivity extends Activity {

    private InterstitialAd interstitialAd;
    private AnecdoteAdapter adapter;
    private TextView coinsText;
    private int nbCoins = 0;
    /**
     * Level picked on the last qualifying tap; kept in a field because the unlock finishes later,
     * in onAdClosed.
     */
    private Niveau clickedNiv;

    /**
     * Set by a no-fill load failure; while true, taps unlock without an ad until finishUnlock
     * clears it.
     */
    private boolean noAdFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anecdote);

        MobileAds.initialize(this, getString(R.string.google_app_id));

        final AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial_badge));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only a no-fill result allows unlocking without an ad. Any other load error
                // leaves the flag false, so taps show a toast and request the ad again.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL){
                    noAdFilled = true;
                }else{
                    Toast.makeText(AnecdoteActivity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                Log.e("KERMAD", "normal case");
                // The ad is only shown from unlockAnecdote after clickedNiv is set, so closing it
                // unlocks that level.
                finishUnlock(adapter, clickedNiv);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build());

        coinsText = findViewById(R.id.coinsText);
        // A missing key reads as 0 coins, so nothing can be unlocked until coins are earned
        // elsewhere.
        nbCoins = MainActivity.sharedPref.getInt("nbCoins", 0);
        coinsText.setText(getString(R.string.nb_coins, nbCoins));

        RecyclerView mRecyclerView = findViewById(R.id.anecdoteRecycler);
        mRecyclerView.setHasFixedSize(false);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new AnecdoteAdapter(MainActivity.niveauxList, new AnecdoteAdapter.OnItemClickListener() {
            @Override
            public void unlockAnecdote(Niveau niveau) {
                // Already unlocked levels and balances under 300 are ignored with no feedback;
                // with 299 coins a tap does nothing.
                if (!niveau.isAnecdoteUnlocked() && nbCoins >= 300) {
                    clickedNiv = niveau;

                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else{
                        if (noAdFilled){
                            finishUnlock(adapter, clickedNiv);
                        }else{
                            Toast.makeText(AnecdoteActivity.this.getBaseContext(), getString(R.string.please_connect_badges), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                                    .build());
                        }
                    }
                }
            }

            @Override
            public void listenBadgeSound(int id) {
                // The sound is found by resource name, so level 7 plays raw/niv_7_badge.
                int sound = AnecdoteActivity.this.getResources().getIdentifier("niv_"+id+"_badge", "raw", AnecdoteActivity.this.getPackageName());
                MediaPlayer soundPlayer = MediaPlayer.create(AnecdoteActivity.this, sound);
                soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // No reference to the player is kept, so it releases itself when playback ends.
                soundPlayer.setOnCompletionListener(MediaPlayer::release);
                soundPlayer.start();
            }
        });
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * Deducts 300 coins (450 becomes 150), persists the balance and the niv_<id>_anecdote flag,
     * updates the shared list entry, redraws the list and plays the level's badge sound.
     */
    private void finishUnlock(AnecdoteAdapter adapter, Niveau niv){
        nbCoins -= 300;
        MainActivity.sharedPref.edit().putInt("nbCoins", nbCoins).apply();
        MainActivity.sharedPref.edit().putBoolean("niv_" + niv.getId() + "_anecdote", true).apply();
        coinsText.setText(getString(R.string.nb_coins, nbCoins));
        // The entry is found with indexOf, so it relies on Niveau equality to match the tapped
        // object.
        MainActivity.niveauxList.get(MainActivity.niveauxList.indexOf(niv)).setAnecdoteUnlocked(true);
        adapter.notifyDataSetChanged();

        int sound = getResources().getIdentifier("niv_" + niv.getId() + "_badge", "raw", getPackageName());
        MediaPlayer soundPlayer = MediaPlayer.create(AnecdoteActivity.this, sound);
        soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        soundPlayer.setOnCompletionListener(MediaPlayer::release);
        soundPlayer.start();

        // Cleared so the next unlock again needs a shown ad or a fresh no-fill result.
        noAdFilled = false;
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build());
    }

    /**
     * Sets the balance to 15000 and locks anecdotes for list positions 0 to 50; the preference
     * keys use the loop index, not getId.
     */
    private void resetFeature(){
        nbCoins = 15000;
        MainActivity.sharedPref.edit().putInt("nbCoins", nbCoins).apply();

        coinsText.setText(getString(R.string.nb_coins, nbCoins));
        for(int i = 0; i < 51; ++i){
            MainActivity.sharedPref.edit().putBoolean("niv_" + i + "_anecdote", false).apply();
            MainActivity.niveauxList.get(i).setAnecdoteUnlocked(false);
        }
        Toast.makeText(this, "Reset", Toast.LENGTH_SHORT).show();
    }
}
