/*
 * Runs level 14: the player drags a text view around the screen, and tapping the button with id
 * hiddenButton enables the validate button, whose click reports level 14 as solved through
 * MainActivity.niveauSucceed and closes the screen. Clues unlock one at a time, tracked by the
 * shared counter clueCpt. The first two come after an interstitial ad closes, the third after a
 * rewarded video pays out, and the skip menu can unlock the next one without an ad. Every unlock
 * path runs prepareClues, which appends the next clue to clues, and then showCluesModal, which
 * displays every clue unlocked so far.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

public class Niv14Activity extends AppCompatActivity {

    /**
     * Offset between the view's position and the finger's raw screen position, captured on
     * ACTION_DOWN so that dragging keeps the finger at the same spot on the view.
     */
    private float dX;
    private float dY;
    private Button validerButton;
    private Button indiceButton;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when an ad request fails with no fill, so the clue button hands out the clue without an
     * ad instead of asking the user to connect.
     */
    private boolean bugAd = false;
    private boolean bugReward = false;
    /**
     * Number of clues unlocked so far, from 0 to 3. It picks the ad type in the clue button and
     * the text to append in prepareClues.
     */
    private int clueCpt = 0;
    /**
     * Every clue unlocked so far, joined by blank lines, shown whole by showCluesModal.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv14);

        // The interstitial pays for the first two clues. The clue is unlocked when the ad is
        // closed, not when it is shown.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No fill means no ad is available to serve, so clues are given freely from then
                // on. Any other error is treated as a connectivity problem.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                // Unlocks the next clue and shows the list. The skip menu also calls this method
                // directly to unlock a clue without an ad.
                prepareClues();
                showCluesModal();
            }
        });
        // Requested up front so an ad is ready by the first tap on the clue button.
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build());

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
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Runs only when the video pays out, so closing the video early gives no clue. The
                // skip menu calls it with a null reward item.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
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
        // Preloads the rewarded video needed for the third clue.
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
                // Example: with clueCpt at 1, a loaded interstitial is shown and the second clue
                // is added when it closes. At 3, all clues are already unlocked and are simply
                // shown again.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            // Neither an ad nor a no-fill result is available, so a new request
                            // starts and the user can tap again later.
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                                    .build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // Called right after show(), so the button text changes even if the
                            // video is closed before it pays out.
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
                // The level number and success message are passed to MainActivity, then this
                // screen closes.
                MainActivity.niveauSucceed(14, getString(R.string.niv_14_success), view.getContext());
                finish();
            }
        });

        TextView movableTextView = findViewById(R.id.movableTextView);
        movableTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: view at x=100 touched at raw x=150 gives dX=-50. Moving the
                        // finger to raw x=200 then places the view at x=150.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        // Returning true on ACTION_DOWN is what makes the view receive the
                        // ACTION_MOVE events that follow.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // A zero-duration animation moves the view straight to the finger
                        // position.
                        view.animate()
                                .x(event.getRawX() + dX)
                                .y(event.getRawY() + dY)
                                .setDuration(0)
                                .start();
                        break;

                    default:
                        return false;
                }
                return false;
            }
        });

        Button hiddenButton = findViewById(R.id.hiddenButton);
        hiddenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validating is only possible after this button has been tapped.
                validerButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance obtained for this activity.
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
            // When all three clues are unlocked, skip only shows them again. While finishing,
            // showCluesModal shows nothing.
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
                                    // Calls the ad listeners directly, so the same unlock path
                                    // runs as after a real ad. Clues 1 and 2 go through the
                                    // interstitial listener and clue 3 through the rewarded one.
                                    if (clueCpt < 2) {
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // Charges the ad-free clue to MainActivity's shared count,
                                    // which the dialog message above displays.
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
                                    // With no ad-free clues left, returns this result code to the
                                    // calling activity and closes the level.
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
     * Each call advances clueCpt by one and appends the matching clue. The first clue has no
     * separator and later ones are prefixed with a blank line. At 3 nothing happens.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                // The second clue also needs an interstitial, and one that has been shown cannot
                // be shown again, so a fresh one is requested here. After case 1 the rewarded
                // video takes over, so no reload is needed.
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_14_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += ("\n\n" + getString(R.string.niv_14_clue2));
                break;
            case 2:
                clues += ("\n\n" + getString(R.string.niv_14_clue3));
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Skips the dialog once the activity is closing, because a dialog cannot be attached to a
        // window that is going away.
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
