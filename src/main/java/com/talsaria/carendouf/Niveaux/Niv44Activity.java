/*
 * Runs a puzzle level that is solved by pressing validate while the device battery charge is low,
 * read through BatteryManager at the moment of the click. clueCpt counts the clues granted: the
 * first two come after an interstitial closes and the third after a rewarded video pays out. A
 * no-fill error, or a stored clue spent from the skip menu, grants them without an ad. Each clue
 * path calls prepareClues before showCluesModal, so the text shown always includes the newest
 * clue.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
import android.os.BatteryManager;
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

public class Niv44Activity extends AppCompatActivity {
    private Button indiceButton;
    private Button validerButton;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Becomes true only on a no-fill interstitial error, letting the first two clues be granted
     * with no ad.
     */
    private boolean bugAd = false;
    /**
     * Becomes true only on a no-fill rewarded video error, letting the third clue be granted with
     * no video.
     */
    private boolean bugReward = false;
    /**
     * Clues granted so far, 0 to 3, which selects the ad type and the next clue text.
     */
    private int clueCpt = 0;
    /**
     * Clue text collected so far, shown whole by showCluesModal.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv44);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            // Other errors leave bugAd false and only ask for a connection, so a later click can
            // retry.
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            // A closed interstitial grants the next clue; the skip menu calls this directly too.
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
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
                // A new video is requested as soon as one closes so the next request can show it.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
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
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        // Fetched once here and captured by the validate listener; it may be null, which that
        // listener reports as a device error.
        BatteryManager mBatteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 and 1 use the interstitial, 2 the rewarded video, and 3 just reopens the
                // clues; without a loaded ad and without a no-fill error, it asks for a connection
                // and reloads.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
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
            public void onClick(View v) {
                if (mBatteryManager != null) {
                    // The level is solved only once the battery is down to 7% or less
                    int batValue = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    // For instance a reading of 8 does nothing and gives no message, while 7
                    // reports level 44 as solved and closes the screen.
                    if (batValue <= 7) {
                        MainActivity.niveauSucceed(44, getString(R.string.niv_44_success), v.getContext());
                        finish();
                    }
                } else {
                    Toast.makeText(Niv44Activity.this, R.string.device_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded video instance tied to this activity before teardown.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the level menu that provides the skip entry.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            // With all clues out or the activity finishing, skip only reopens the clue text.
            if (isFinishing() || clueCpt >= 3)
                showCluesModal();
            else if (MainActivity.remainingClues > 0)
                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Below 2 the interstitial callback is used, otherwise the reward
                                // callback, so a stored clue follows the same path as a watched ad
                                // before MainActivity.useNoAdClue is called.
                                if (clueCpt < 2)
                                    interstitialAd.getAdListener().onAdClosed();
                                else
                                    mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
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
                            @Override
                            public void onClick(View v) {
                                // Returns result code 13741 to the caller and closes the level
                                // when no stored clues remain.
                                setResult(13741);
                                finish();
                            }
                        })
                        .show();
        }

        // The superclass handles every item as well and supplies the return value.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a rewarded video for the reward unit id, used at start, after each close and after
     * a failed click.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
    }

    /**
     * Appends the next clue text, joining later ones with blank lines, and advances clueCpt; with
     * clueCpt at 3 it does nothing.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                // A shown interstitial cannot be reused, so the next one is loaded for the second
                // clue.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_44_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_44_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_44_clue3);
                clueCpt++;
                break;
        }
    }

    /**
     * Non-cancelable dialog listing every clue collected so far; nothing is shown if the activity
     * is finishing.
     */
    private void showCluesModal() {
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
