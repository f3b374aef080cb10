/*
 * Runs level 4, whose validate button reports success, and enables that button on the third press
 * of a solution button. It also sells up to three hints. The counter clueCpt ties the hint flow
 * together: the hint button, the skip menu item and both ad listeners lead to prepareClues, which
 * appends the next hint and raises the counter, and then to showCluesModal, which shows all hints
 * so far. Hints one and two are paid for with the interstitial and hint three with the rewarded
 * video. A no-fill error grants hints without an ad, and stored no-ad clues from MainActivity can
 * stand in for any of the three.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class Niv4Activity extends AppCompatActivity {

    private Button indiceButton;
    private Button validerButton;
    private Button solutionButton;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Counts solution-button presses up to 2. Any press after that enables validation.
     */
    private int compte = 0;
    /**
     * Set on an interstitial no-fill error, after which stages 0 and 1 are granted without an ad.
     */
    private boolean bugAd = false;
    /**
     * Same as bugAd for the rewarded video and the third hint.
     */
    private boolean bugReward = false;
    /**
     * Hints unlocked, from 0 to 3. It is raised only in prepareClues.
     */
    private int clueCpt = 0;
    /**
     * Every unlocked hint separated by blank lines, displayed whole each time.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv4);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                if (i == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                // The hint is granted when the interstitial is dismissed, not when it opens.
                prepareClues();
                showCluesModal();
            }
        });

        // Loaded early so the first hint press can show it immediately.
        AdRequest interRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(interRequest);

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
                // Reloads after each close so the next press has a video ready.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only a completed reward grants the third hint.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // No fill sets bugReward so the hint is given without a video. Other errors just
                // ask for a connection.
                if (i == AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mAdView.loadAd(adRequest);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stages 0 and 1 use the interstitial, stage 2 the rewarded video, and stage 3
                // only redisplays earned hints.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            // No fill was reported, so the hint is granted directly.
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Retries the load after the warning so a later press can succeed.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // Updates the label when the video is shown. clueCpt advances only in
                            // onRewarded.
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
            @Override
            public void onClick(final View view) {
                // Marks level 4 as solved with its success message and closes the screen.
                MainActivity.niveauSucceed(4, getString(R.string.niv_4_success), view.getContext());
                finish();
            }
        });

        solutionButton = findViewById(R.id.solutionButton);
        solutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: presses one and two raise compte from 0 to 1 and then 2. The third press
                // finds compte at 2 and enables validerButton, and later presses repeat that
                // without counting further.
                if (compte < 2)
                    compte++;
                else {
                    validerButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded video instance tied to this activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_skip) {
            // A no-ad clue is offered only while fewer than 3 hints are unlocked. Otherwise the
            // item reshows the hints, which showCluesModal skips if the activity is finishing.
            if (!isFinishing() && clueCpt < 3) {
                if (MainActivity.remainingClues > 0) {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Invokes the ad listeners directly, so the hint follows the
                                    // same path as after an ad: onAdClosed below stage 2 and
                                    // onRewarded at stage 2. The null reward item is never read by
                                    // that listener.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    // Deducts one stored no-ad clue once the hint is granted.
                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                } else
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // No clues remain, so the level returns result code 13741 to
                                    // its caller and finishes.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
            } else
                showCluesModal();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a new request for the reward ad unit.
     */
    private void loadRewardedVideoAd() {
        AdRequest rewardRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), rewardRequest);
    }

    private void prepareClues() {
        // Appends exactly one hint per call and raises clueCpt, leaving stage 3 unchanged.
        // Example: at clueCpt 2 the call adds a blank line and the third hint, then sets clueCpt
        // to 3, after which the hint button only reshows hints.
        switch (clueCpt) {
            case 0:
                // The interstitial shown for the first hint has been consumed, so another is
                // requested for the second.
                AdRequest interRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
                interstitialAd.loadAd(interRequest);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_4_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_4_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_4_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Does nothing while the activity is finishing. The dialog can only be dismissed through
        // its close button, since it is not cancelable.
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
