/*
 * Runs a puzzle level that is closed by a validate button and sells up to three hints, each paid
 * for with an ad or with a stored no-ad clue. The counter clueCpt drives the hint flow: the hint
 * button, the skip menu item and both ad listeners all lead to prepareClues, which appends the
 * next hint and raises the counter, and then to showCluesModal, which shows every hint earned so
 * far. The first two hints go through the interstitial ad and the third through the rewarded
 * video. A no-fill ad error grants hints without an ad. Touches on the root layout go to a custom
 * gesture detector built around the validate button.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.talsaria.carendouf.Utils.CustomGestureDetector;
import com.talsaria.carendouf.Utils.CustomOnGestureListener;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Niv49Activity extends AppCompatActivity {

    private Button indiceButton;
    private Button validerButton;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when the interstitial fails with no fill, so the hint button then grants stages 0 and 1
     * without showing an ad.
     */
    private boolean bugAd = false;
    /**
     * Same rule as bugAd for the rewarded video, covering the third hint.
     */
    private boolean bugReward = false;
    /**
     * Number of hints unlocked, from 0 to 3. Only prepareClues raises it, and it never goes past
     * 3.
     */
    private int clueCpt = 0;
    /**
     * All unlocked hints joined by blank lines, shown whole by showCluesModal every time.
     */
    private String clues = "";
    private CustomGestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv49);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // Closing the interstitial is what grants the hint, so a shown ad pays out only once the
        // player dismisses it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // No fill means there is no ad to show, so hints are given without one. Any other
                // error is treated as a connection problem and only warns.
                if (i == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });

        // Loaded at creation so the ad can already be ready when the hint button is first pressed.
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
                // Requests the next video at once so that a later press finds one loaded.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward callback, not the close, grants the third hint. Closing without a
                // reward only triggers the reload above.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Mirrors the interstitial rule: no fill sets bugReward, other errors only warn.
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
                // Picks the payment by stage. Stages 0 and 1 use the interstitial, 2 uses the
                // rewarded video, and 3 only reshows the hints already earned.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            // Warns and retries the load, so a later press may find the ad ready.
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The label changes as soon as the video is shown. The counter moves
                            // only when onRewarded fires.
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
                // Records level 49 as solved with its success text, then closes the screen.
                MainActivity.niveauSucceed(49, getString(R.string.niv_49_success), view.getContext());
                finish();
            }
        });

        LinearLayout layout = findViewById(R.id.activity_niv49);
        CustomOnGestureListener mGestureListener = new CustomOnGestureListener(this, validerButton);
        mGestureDetector = new CustomGestureDetector(this, mGestureListener);
        mGestureDetector.setOnDoubleTapListener(mGestureListener);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning the detector's result tells the view whether this touch was consumed.
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance that was bound to this activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_skip) {
            // Offers a no-ad clue only while hints remain (clueCpt below 3). Otherwise the item
            // falls through to showCluesModal, which itself does nothing while the activity is
            // finishing.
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
                                    // Calls the same listener callback an ad would trigger, so the
                                    // hint is granted through prepareClues exactly as after an ad.
                                    // It uses onAdClosed for stages 0 and 1 and onRewarded for
                                    // stage 2, whose listener never reads the null reward item.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    // Spends one stored no-ad clue after the hint has been
                                    // granted.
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
                                    // With no clues left, returns result code 13741 to the calling
                                    // activity and closes the level.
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
     * Builds a fresh request on each call. It is used at creation, after each video closes and
     * after a failed button press.
     */
    private void loadRewardedVideoAd() {
        AdRequest rewardRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), rewardRequest);
    }

    private void prepareClues() {
        // Each case appends one hint and advances clueCpt, so a call at stage 3 changes nothing.
        // Example: starting at 0, a call sets clueCpt to 1 and clues to the first hint alone; the
        // next call adds a blank line plus the second hint and sets it to 2.
        switch (clueCpt) {
            case 0:
                // The first interstitial has been used up, so a new one is requested here for the
                // second hint.
                AdRequest interRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
                interstitialAd.loadAd(interRequest);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_49_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_49_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_49_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Skips the dialog while the activity is finishing. The dialog can't be cancelled by back
        // or an outside touch, only by its close button.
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
