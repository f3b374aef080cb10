/*
 * Runs level 15: the validate button blinks, enabled for a short moment in each cycle, and a click
 * that lands while it is enabled reports level 15 as solved through MainActivity.niveauSucceed and
 * closes the screen. A Handler re-posts one Runnable that toggles the button. It starts in
 * onCreate, is removed in onStop and is posted again in onRestart, so it runs only while the
 * screen is visible. Clues unlock one at a time through clueCpt: two after interstitial ads close,
 * one after a rewarded video pays out, or one per ad-free clue from the skip menu. Each unlock
 * goes through prepareClues and then showCluesModal.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.os.Handler;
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

public class Niv15Activity extends AppCompatActivity {

    /**
     * Runs the blinking on the main thread. The same instance posts and removes the runnable, so
     * removeCallbacks can find it.
     */
    private final Handler handlerTimer = new Handler();
    private Runnable runnable;
    private Button validerButton;
    private Button indiceButton;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set on a no-fill interstitial error, so clues are then given without that ad.
     */
    private boolean bugAd = false;
    private boolean bugReward = false;
    /**
     * Clues unlocked so far, from 0 to 3. It selects the ad type and the clue text.
     */
    private int clueCpt = 0;
    /**
     * Accumulated clue text, shown whole each time the dialog opens.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv15);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // The clue is unlocked in onAdClosed, after the user dismisses the interstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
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
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build());

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Only onRewarded unlocks a clue. onRewardedVideoAdClosed just preloads the next video.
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
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Also reached from the skip menu with a null reward item.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // No fill switches the third clue to free, and other errors prompt the user to
                // connect.
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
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

        // Set admob ids
        MobileAds.initialize(this, getString(R.string.google_app_id));

        // Load banner Ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // States 0 and 1 use the interstitial, 2 the rewarded video, and 3 re-shows the
                // clues already unlocked.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            // With no ad loaded and no no-fill result, a new request starts so a
                            // later tap can succeed.
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                                    .build());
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
                        showCluesModal();
                        break;
                }
            }
        });
        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable in the short window when the runnable has the button enabled.
                MainActivity.niveauSucceed(15, getString(R.string.niv_15_success), view.getContext());
                finish();
            }
        });

        // Toggles the button each run and re-posts itself. Enabled turns to disabled for 2000 ms,
        // and disabled turns to enabled for 130 ms. Example: one cycle is 2130 ms, with the button
        // clickable for 130 ms of it.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (validerButton.isEnabled()) {
                    validerButton.setEnabled(false);
                    handlerTimer.postDelayed(this, 2000);  // 130ms est le ms de visibilité du bouton
                } else {
                    validerButton.setEnabled(true);
                    handlerTimer.postDelayed(this, 130);
                }
            }

        };

        // The first toggle runs 2000 ms after creation, starting from whatever enabled state the
        // layout gives the button.
        handlerTimer.postDelayed(runnable, 2000);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resume the blinking stopped in onStop
        handlerTimer.postDelayed(runnable, 2000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the toggle loop while hidden. Because it is removed here, the post in onRestart
        // does not start a second loop.
        handlerTimer.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance tied to this activity.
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
            // With every clue unlocked there is nothing to buy, so the clues are shown again.
            if (isFinishing() || clueCpt >= 3) {
                showCluesModal();
            } else {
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
                                    // Fires the relevant ad listener by hand, so the ad-free clue
                                    // goes through the same prepareClues and showCluesModal path.
                                    if (clueCpt < 2) {
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // Consumes one of MainActivity's shared ad-free clues.
                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                } else {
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
                                    // Hands this result code back to the calling activity and
                                    // closes the level.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build());
    }

    /**
     * Advances clueCpt by one and appends the next clue, separated by a blank line after the
     * first. Once clueCpt is 3 it does nothing.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                // A shown interstitial cannot be reused, and the second clue needs one, so a fresh
                // ad is requested here.
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_15_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += ("\n\n" + getString(R.string.niv_15_clue2));
                break;
            case 2:
                clues += ("\n\n" + getString(R.string.niv_15_clue3));
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // No dialog is built once the activity is finishing.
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
}
