/*
 * Runs one puzzle level whose answer can be validated only after a sound clip plays to its end
 * while the music stream volume is zero; validating reports the level as passed to MainActivity
 * and closes the screen. A hint button moves a clue counter through three stages. The first two
 * are unlocked by closing an interstitial ad and the third by earning a rewarded video. Each
 * unlock goes through prepareClues, which appends the next clue, and then showCluesModal, which
 * shows every clue gathered so far. The menu's skip item can spend a stored no-ad clue by calling
 * those same ad listener callbacks directly.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Niv29Activity extends AppCompatActivity {

    private Button indiceButton;
    private Button validerButton;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * Set when the interstitial reports no fill, so the hint button can hand out the clue without
     * an ad instead of asking for a connection.
     */
    private boolean bugAd = false;
    private boolean bugReward = false;
    /**
     * Number of clues unlocked, from 0 to 3. It picks which ad the hint button uses and which clue
     * prepareClues appends next.
     */
    private int clueCpt = 0;
    /**
     * Clues collected so far, joined by blank lines. The dialog always shows the whole text, not
     * just the newest clue.
     */
    private String clues = "";
    /**
     * Held for the whole activity so the play button can restart the same clip, and released in
     * onDestroy.
     */
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv29);

        // Publicité
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));

        // Closing the interstitial is what unlocks a clue, so clue progress is driven by this
        // listener rather than by the button tap.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(final int errorCode) {
                // Only a no-fill error counts as "no ad available" and turns on the free-clue
                // path. Any other error, such as a network failure, just asks the user to connect
                // and leaves bugAd false.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_NO_FILL:
                        bugAd = true;

                        break;

                    default:
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        // Loading starts at once so the first hint tap can usually show the ad straight away.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        // Reward Videos
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {}

            @Override
            public void onRewardedVideoAdOpened() {}

            @Override
            public void onRewardedVideoStarted() {}

            @Override
            public void onRewardedVideoAdClosed() {
                // Each rewarded video can be shown only once, so a new one is requested as soon as
                // it closes.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(final RewardItem rewardItem) {
                // Earning the reward unlocks the third clue through the same two steps used when
                // an interstitial closes.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {}

            @Override
            public void onRewardedVideoAdFailedToLoad(final int errorCode) {
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_NO_FILL:
                        bugReward = true;

                        break;

                    default:
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {}
        });

        loadRewardedVideoAd();

        // Lancement de l'application avec une publicité
        MobileAds.initialize(this, getString(R.string.google_app_id));

        final AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, at clueCpt 0 a tap shows the interstitial, and when it closes
                // prepareClues raises the count to 1 and appends the first clue. At 2 the rewarded
                // video is used instead, and at 3 nothing new is unlocked, so the gathered clues
                // are only shown again.
                switch (clueCpt) {
                    case 0:
                    case 1: // Interstitial
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        }
                        else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Starts another load so a later tap may find an ad ready.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }

                        break;

                    case 2: // Reward Ad
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();

                            // The label changes as soon as the video starts. The third clue itself
                            // is appended only when onRewarded fires.
                            indiceButton.setText(R.string.clue_text3);
                        }
                        else if (bugReward) {
                            prepareClues();
                            showCluesModal();
                        }
                        else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            loadRewardedVideoAd();
                        }

                        break;

                    case 3:
                        showCluesModal();

                        break;
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records level 29 as passed, along with its success message, using the button's
                // context, then leaves the level.
                MainActivity.niveauSucceed(29, getString(R.string.niv_29_success), v.getContext());
                finish();
            }
        });

        // Lock pour le son
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer = MediaPlayer.create(this, R.raw.argh);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the clip is not enough: the music stream volume must be
                // exactly 0 at that moment for validation to be switched on.
                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
                    validerButton.setEnabled(true);
            }
        });

        ImageView playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer.start();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_skip) {
            // When all three clues are already unlocked, or the screen is closing, skip just shows
            // the gathered clues again.
            if (isFinishing() || clueCpt >= 3)
                showCluesModal();
            else if (MainActivity.remainingClues > 0) {
                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // A count below 2 means the next clue belongs to an interstitial
                                // stage, so that listener's close callback is called. Otherwise
                                // the rewarded callback is called with a null reward item, which
                                // onRewarded never reads. Either way one stored clue is then
                                // consumed.
                                if (clueCpt < 2)
                                    interstitialAd.getAdListener().onAdClosed();
                                else
                                    mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);

                                MainActivity.useNoAdClue();
                            }
                        })
                        .show();
            }
            else {
                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.no_clues))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Gives the caller result code 13741 and closes, leaving the
                                // purchase to whichever activity started this one.
                                setResult(13741);

                                finish();
                            }
                        })
                        .show();
            }
        }

        // The menu item is passed on to the superclass even after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    private void prepareClues() {
        // Each stage raises the counter by one and appends one clue, so after three stages the
        // text is clue 1, a blank line, clue 2, a blank line, clue 3. A count of 3 or more matches
        // no case and changes nothing.
        switch (clueCpt) {
            case 0:
                // The first interstitial has just been used, so a fresh one is requested for the
                // second stage.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

                clueCpt++;
                indiceButton.setText(R.string.clue_text2);

                clues += getString(R.string.niv_29_clue);

                break;

            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);

                clues += "\n\n" + getString(R.string.niv_29_clue2);

                break;

            case 2:
                clues += "\n\n" + getString(R.string.niv_29_clue3);

                clueCpt++;

                break;
        }
    }

    private void showCluesModal() {
        // Skips the dialog while the activity is finishing, because a dialog cannot be shown on a
        // window that is being torn down.
        if (!isFinishing()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues)
                    .setCancelable(false)
                    .setPositiveButton(R.string.close_text, null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded-ad instance tied to this activity and the media player before the
        // activity itself is destroyed.
        mRewardedVideoAd.destroy(this);
        mPlayer.release();
        super.onDestroy();
    }
}
