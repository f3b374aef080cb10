/*
 * Runs level 24, which is solved by pressing the validate button while the device clock's minute
 * equals 42; there is no answer field. Clues use the same ad flow as the other levels: the clue
 * button shows an interstitial for the first two clues and a rewarded video for the third. When an
 * ad finishes, its listener calls prepareClues to advance clueCpt and add text, then
 * showCluesModal. The skip menu item can spend a stored clue by calling those listeners directly,
 * or return a result code so the caller can offer more.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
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

import java.util.Calendar;

/**
 * Niveau 24 : 42
 */

public class Niv24Activity extends AppCompatActivity {

    private Button validerButton, indiceButton;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * Set to true when a request fails with no-fill, which lets the clue button give clues without
     * that ad; this class never sets them back to false.
     */
    private boolean bugAd = false, bugReward = false;

    /**
     * Clues given so far, 0 to 3, raised only in prepareClues; it decides which ad, if any, the
     * clue button requests.
     */
    private int clueCpt = 0;
    /**
     * Text of the clues given so far, joined by blank lines.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv24);

        // Load InterstitialAd
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                // Only no-fill turns on ad-free clues; any other failure just shows a toast asking
                // for a connection.
                if (code == AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(interstitialRequest);

        // Load RewardedVideoAd
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() { }

            @Override
            public void onRewardedVideoAdOpened() { }

            @Override
            public void onRewardedVideoStarted() { }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() { }

            @Override
            public void onRewardedVideoAdFailedToLoad(int code) {
                if (code == AdRequest.ERROR_CODE_NO_FILL) {
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() { }
        });
        loadRewardedVideoAd();

        // Load banner
        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(v -> {
            // Example: after two interstitial clues clueCpt is 2, so the next click uses the
            // rewarded video if one is loaded.
            switch (clueCpt) {
                case 0:
                case 1:
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else if (bugAd) {
                        prepareClues();
                        showCluesModal();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                    }
                    break;
                case 2:
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                        indiceButton.setText(R.string.clue_text3);
                    } else if (bugReward) {
                        prepareClues();
                        showCluesModal();
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                        loadRewardedVideoAd();
                    }
                    break;
                case 3:
                    // Nothing is left to unlock, so the clues are just shown again.
                    showCluesModal();
                    break;
            }
        });

        // Le niveau n'est validé qu'à la minute 42
        validerButton.setOnClickListener(view -> {
            // Only the minute of the current local time counts: a press at 10:42 or 15:42 solves
            // the level, a press at 10:43 does nothing and leaves the screen open.
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.MINUTE) == 42){
                MainActivity.niveauSucceed(24, getString(R.string.niv_24_success), view.getContext());
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            // A stored clue is offered only while fewer than three clues are given; otherwise, or
            // while finishing, the clues dialog is shown instead.
            if (!isFinishing() && clueCpt < 3) {
                if (MainActivity.remainingClues > 0) {
                    // User can use a clue
                    LovelyStandardDialog d = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues));
                    d.setNegativeButton(android.R.string.cancel, null);
                    // Calls the interstitial close handler for clues one and two and the reward
                    // handler for clue three, so a clue is given without an ad, then records the
                    // use in MainActivity.
                    d.setPositiveButton(R.string.use_clue, view -> {
                        if (clueCpt < 2) {
                            interstitialAd.getAdListener().onAdClosed();
                        } else {
                            mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                        }
                        MainActivity.useNoAdClue();
                    });
                    d.show();
                } else {
                    // User can't use a clue
                    LovelyStandardDialog d = new LovelyStandardDialog(this,LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues));
                    d.setNegativeButton(android.R.string.cancel, null);
                    // With no stored clues, the level ends with result code 13741 for the calling
                    // screen and is not counted as solved.
                    d.setPositiveButton(R.string.buy_clues, view -> {
                        setResult(13741);
                        finish();
                    });
                    d.show();
                }
            } else {
                showCluesModal();
            }
        }
        // Returns the superclass result whether or not the skip item was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the rewarded ad unit from resources; called at start, after a video closes and when a
     * video was requested but not ready.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * This method gives a new clue to the player
     */
    private void prepareClues() {
        // Each call moves one step: clueCpt 0→1 adds clue1, 1→2 adds a blank line and clue2, 2→3
        // adds clue3, and from 3 nothing changes.
        switch (clueCpt) {
            case 0:
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
                // A new interstitial is loaded because the first was used, which is needed for the
                // second clue.
                interstitialAd.loadAd(adRequest);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_24_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_24_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_24_clue3);
                clueCpt++;
                break;
            default:
                break;
        }
    }

    /**
     * This method display the clues modal
     */
    private void showCluesModal() {
        // No dialog opens while the activity is finishing.
        if (!isFinishing()) {
            LovelyStandardDialog d = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues);
            // Only the close button can dismiss the clues dialog.
            d.setCancelable(false);
            d.setPositiveButton(R.string.close_text, null);
            d.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded video instance for this activity before the base teardown.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
