/*
 * Runs one riddle level where the player types an answer; the validate button is enabled only
 * while the text matches the level's answer, ignoring case, and pressing it reports the level to
 * MainActivity and closes the screen. Up to three clues unlock in order: the first two behind an
 * interstitial ad and the third behind a rewarded video. Both ad listeners lead into prepareClues
 * and showCluesModal, which share clueCpt and the clues text. A skip menu item can spend a stored
 * no-ad clue instead, or leave with a result code when none remain.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Niv50Activity extends AppCompatActivity {
    /**
     * Expected answer, read from resources at the end of onCreate and compared case-insensitively
     * by the text watcher.
     */
    private String reponse;
    private InterstitialAd interstitialAd;
    private Button indiceButton;
    private Button validerButton;
    private EditText nomEdit;
    /**
     * Set when the interstitial reports no fill; from then on the clue button grants the first two
     * clues without an ad. Nothing resets it.
     */
    private boolean bugAd = false;
    /**
     * Same role as bugAd for the rewarded video that guards the third clue.
     */
    private boolean bugReward = false;
    /**
     * Number of clues unlocked so far, from 0 to 3. It selects which ad the clue button uses and
     * which clue prepareClues appends.
     */
    private int clueCpt = 0;
    /**
     * Unlocked clue texts joined by blank lines, shown as one message by showCluesModal.
     */
    private String clues = "";
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv50);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @ Override
            public void onAdFailedToLoad(int i) {
                // Only a no-fill error switches to ad-free clues; any other load failure just asks
                // the user to connect, so a later click retries the load.
                if (i==AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }
            @ Override
            public void onAdClosed() {
                // Closing the interstitial is what grants the clue. The skip menu also calls this
                // listener directly to grant a clue without any ad.
                prepareClues();
                showCluesModal();
            }
        });

        AdRequest ad;

        // Requests tagged with this test device id get test ads on that device.
        ad = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        interstitialAd.loadAd(ad);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Preload the next video ad.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Grants the third clue. The skip menu calls this with a null item, so the body
                // must not read rewardItem.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // As with the interstitial, only no fill lets the third clue through without a
                // video.
                if (i==AdRequest.ERROR_CODE_NO_FILL) {
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));

        AdView mAdView = findViewById(R.id.adView);
        ad = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        mAdView.loadAd(ad);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        nomEdit = findViewById(R.id.nomEditText);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cases 0 and 1 use the interstitial and case 2 uses the rewarded video. Case 3
                // only replays the clues already unlocked.
                switch (clueCpt)
                {
                    case 0:
                    case 1:
                        // Show ad
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            // Nothing loaded and no no-fill: ask for a connection and start a new
                            // load so a later click can show it.
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                                    .build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The clue itself is granted later, in onRewarded, not when the video
                            // opens.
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
                        showCluesModal();
                        break;
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reports level 50 with its success text. This button can only be pressed after
                // the watcher has enabled it on a matching answer.
                MainActivity.niveauSucceed(50, getString(R.string.niv_50_success), v.getContext());
                finish();
            }
        });

        nomEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are lowercased with the default locale, so typing "Paris" matches an
                // answer "paris".
                if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else
                    validerButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Repeats the check once the edit has settled, keeping the button state in step
                // with the final text.
                if (editable.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else
                    validerButton.setEnabled(false);
            }
        });

        // The watcher only runs on later edits, so reponse is already set before its first
        // comparison.
        reponse = getString(R.string.niv_50_answer);
    }

    @ Override
    protected void onDestroy() {
        // Releases the rewarded ad's hold on this activity before the base teardown.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @ Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @ Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            // A stored clue is offered only while clues remain to unlock. Once all three are
            // unlocked, or while the activity is finishing, the item just shows the existing
            // clues.
            if (!isFinishing() && clueCpt < 3) {
                // remainingClues is kept by MainActivity; at zero, the player is offered to buy
                // clues instead.
                if (MainActivity.remainingClues > 0)
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                                @ Override
                                public void onClick(View v) {
                                    // Takes the same path an ad would: clueCpt 0 or 1 goes through
                                    // onAdClosed and 2 goes through onRewarded. Both end in
                                    // prepareClues and showCluesModal.
                                    if (clueCpt < 2) {
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // The stored clue is consumed after the clue has been granted.
                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                else
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                                @ Override
                                public void onClick(View v) {
                                    // Returns result code 13741 to the launching activity and
                                    // closes the level.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
            } else
                showCluesModal();
        }
        // Every item, skip included, returns the base handler's result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called at start, after each video closes, and when a click finds no video loaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build());
    }

    private void prepareClues() {
        // Each call unlocks the next clue. From 0 it appends clue 1 and sets clueCpt to 1; from 1
        // it adds a blank line and clue 2; from 2 it adds clue 3. So clues reads clue 1, blank,
        // clue 2, blank, clue 3. At 3 no case matches and nothing changes.
        switch (clueCpt)
        {
            case 0:
                // Preload the next interstitial
                AdRequest ad;
                ad = new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build();
                // A fresh interstitial is requested because the one just used is spent; it serves
                // the second clue.
                interstitialAd.loadAd(ad);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues +=getString(R.string.niv_50_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues +="\n\n"+ getString(R.string.niv_50_clue2);
                break;
            case 2:
                // The button already reads clue_text3 from the previous step, so only the text and
                // counter change.
                clues +="\n\n"+getString(R.string.niv_50_clue3);
                clueCpt++;
                break;
        }
    }
    private void showCluesModal() {
        // Skipped while finishing, since the dialog needs a live activity. It is not cancelable,
        // so only the close button dismisses it.
        if (!isFinishing())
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
