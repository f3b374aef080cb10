/*
 * Runs one riddle level where typing the answer, ignoring case, enables a validate button that
 * records the level in MainActivity and closes the screen. Three clues unlock in order: two behind
 * an interstitial ad and the third behind a rewarded video. Both ad listeners call prepareClues
 * then showCluesModal, which share the clue counter and the text built so far. Ads that report no
 * fill are skipped so clues still unlock. A skip menu item can spend a stored clue from
 * MainActivity instead of an ad, or close with a result code when none are left.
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

public class Niv51Activity extends AppCompatActivity {
    /**
     * Answer text, loaded at the end of onCreate and matched case-insensitively while the player
     * types.
     */
    private String reponse;
    private InterstitialAd interstitialAd;
    private Button indiceButton;
    private Button validerButton;
    /**
     * True after the interstitial reports no fill; the clue button then grants clues 1 and 2
     * directly. It is never cleared.
     */
    private boolean bugAd = false;
    /**
     * True after the rewarded video reports no fill; the third clue is then granted without a
     * video. It is never cleared.
     */
    private boolean bugReward = false;
    /**
     * How many clues are unlocked, from 0 to 3. It drives both the clue button's choice of ad and
     * the clue that prepareClues appends.
     */
    private int clueCpt = 0;
    /**
     * Accumulated clue text with a blank line between clues, used as the modal's message.
     */
    private String clues = "";
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv51);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @ Override
            public void onAdFailedToLoad(int i) {
                // No fill means no ad will come, so clues unlock without one. Other errors only
                // show a connection hint.
                if (i==AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }
            @ Override
            public void onAdClosed() {
                // The clue is granted on close, after the ad is seen. The skip menu also invokes
                // this method directly.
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
                // Grants the third clue. The skip menu calls it with a null item, so rewardItem
                // must stay unused.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Only a no-fill error bypasses the video for the third clue.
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
        final EditText nomEdit = findViewById(R.id.nomEditText);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Interstitial for clues 1 and 2, rewarded video for clue 3. With all three
                // unlocked, the button only reopens them.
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
                            // Not ready and not a no-fill: hint at connectivity and request
                            // another ad for the next click.
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                                    .build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The clue is added in onRewarded, once the reward is earned, not
                            // here.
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
                // Records level 51 with its success text; the button is enabled only on a matching
                // answer.
                MainActivity.niveauSucceed(51, getString(R.string.niv_51_success), v.getContext());
                finish();
            }
        });

        nomEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are lowercased with the default locale, so "Paris" typed matches an
                // answer "paris".
                if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else
                    validerButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same check once the edit is applied, so the button's state follows the final
                // text.
                if (editable.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else
                    validerButton.setEnabled(false);
            }
        });

        // Set before any user edit can reach the watcher, which only runs on later changes.
        reponse = getString(R.string.niv_51_answer);
    }

    @ Override
    protected void onDestroy() {
        // Frees the rewarded ad's reference to this activity before the base class tears down.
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
            // Stored clues are offered only while fewer than three are unlocked; otherwise the
            // item shows what is unlocked.
            if (!isFinishing() && clueCpt < 3) {
                // At zero remaining stored clues, the dialog offers buying clues instead.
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
                                    // Reuses the ad listeners so the clue is granted exactly as
                                    // after an ad: onAdClosed for counts 0 and 1, onRewarded for
                                    // 2.
                                    if (clueCpt < 2) {
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // Decrements the stored clue count kept by MainActivity, after
                                    // the clue is given.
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
                                    // Closes the level with result code 13741 for the launching
                                    // activity.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
            } else
                showCluesModal();
        }
        // The skip item also falls through to the base handler's return value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the rewarded ad unit; it is reused after each close and on each click that finds it
     * unloaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build());
    }

    /**
     * Advances one clue per call. Starting at 0, three calls give clueCpt 1, 2, 3 and clues
     * "clue1", then "clue1\n\nclue2", then all three. A fourth call matches no case and changes
     * nothing.
     */
    private void prepareClues() {
        switch (clueCpt)
        {
            case 0:
                // Preload the next interstitial
                AdRequest ad;
                ad = new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build();
                // The interstitial just shown is spent, so a new one is loaded for the second
                // clue.
                interstitialAd.loadAd(ad);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues +=getString(R.string.niv_51_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues +="\n\n"+ getString(R.string.niv_51_clue2);
                break;
            case 2:
                // No button change is needed; the previous step already set clue_text3.
                clues +="\n\n"+getString(R.string.niv_51_clue3);
                clueCpt++;
                break;
        }
    }
    private void showCluesModal() {
        // Not shown when the activity is finishing. setCancelable(false) means only the close
        // button dismisses it.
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
