/*
 * Runs puzzle level 30, in which the player types an answer and the validate button is enabled
 * whenever the text matches the stored answer ignoring case. Up to three clues unlock one at a
 * time. The first two are earned when an interstitial ad closes and the third when a rewarded
 * video pays out. clueCpt counts the clues unlocked so far, and clues holds their text for the
 * dialog. If an ad reports no fill, the clue is granted without it, and the skip menu can spend a
 * stored clue from MainActivity instead of an ad. Validating reports success to MainActivity and
 * closes the screen.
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

public class Niv30Activity extends AppCompatActivity {

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    private String reponse;
    private Button indiceButton, validerButton;
    private EditText reponseEdit;
    /**
     * Set when the interstitial reports no fill, so the clue button then grants the clue directly
     * instead of asking for a connection.
     */
    private boolean bugAd = false;
    /**
     * Same role as bugAd, but for the rewarded video that gates the third clue.
     */
    private boolean bugReward = false;

    /**
     * Number of clues unlocked, from 0 to 3. Only prepareClues raises it, and its value picks
     * which ad the clue button and the skip menu go through.
     */
    private int clueCpt = 0;
    /**
     * Grows by one clue per unlock. Later clues are preceded by a blank line, so after three
     * unlocks it holds clue1, a blank line, clue2, a blank line, clue3.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv30);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // onAdClosed is where an interstitial clue is earned, and the skip menu also calls it
        // directly to grant a clue without an ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No fill means no ad is available, so the game stops waiting for one. Any other
                // error code is shown to the player as a connection problem.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(Niv30Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        // The first interstitial is requested at startup so it can already be loaded when the clue
        // button is first pressed.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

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
                // A rewarded ad can be shown only once, so a new one is requested as soon as it
                // closes.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // rewardItem is never read, which lets the skip menu call this with null.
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
                    Toast.makeText(Niv30Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clues 0 and 1 go through the interstitial, clue 2 through the rewarded video,
                // and from 3 on the existing clues are shown again.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(Niv30Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Retries the load so that a later press can find an ad ready.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
                        }
                        break;

                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The label changes as the video starts; the clue itself arrives later
                            // through onRewarded.
                            indiceButton.setText(R.string.clue_text3);
                        } else if (bugReward) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(Niv30Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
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
                MainActivity.niveauSucceed(30, getString(R.string.niv_30_success), v.getContext());
                finish();
            }
        });

        // Both sides are lowercased before comparing, so "burnout" or "BURNOUT" also enables the
        // button.
        reponse = "Burnout";

        reponseEdit = findViewById(R.id.reponseEditText);
        reponseEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The same check runs in onTextChanged, so the button state follows every edit.
                if (s.toString().toLowerCase().equals(reponse.toLowerCase()))
                    validerButton.setEnabled(true);
                else
                    validerButton.setEnabled(false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().toLowerCase().equals(reponse.toLowerCase()))
                    validerButton.setEnabled(true);
                else
                    validerButton.setEnabled(false);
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
        final int id = item.getItemId();

        if (id == R.id.action_skip) {
            // A clue is left to unlock only while clueCpt is below 3. Otherwise, or if the
            // activity is closing, the menu item just shows the clues already earned.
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
                                public void onClick(View v) {
                                    // Calling the ad listeners directly sends a bought clue
                                    // through the same path as a watched ad. At clueCpt 0 or 1
                                    // that is the interstitial listener, at 2 the rewarded one.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);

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
                                public void onClick(View v) {
                                    // Hands result code 13741 back to the activity that started
                                    // this level, then closes it.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            } else
                showCluesModal();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    private void prepareClues() {
        // Each call unlocks the clue at index clueCpt and moves the counter up. For example, 0
        // becomes 1 and appends clue 1, then 1 becomes 2 and appends clue 2. At 3 no case matches
        // and nothing changes.
        switch (clueCpt) {
            case 0:
                // The interstitial that just closed has been used, so a fresh one is requested for
                // the second clue.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_30_clue);
                break;

            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_30_clue2);
                break;

            // The button label is left alone here; it already reads clue_text3 since case 1.
            case 2:
                clues += "\n\n" + getString(R.string.niv_30_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Ad callbacks can arrive after finish() has been called, and this check keeps a dialog
        // from opening on a closing activity.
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
        // Releases the rewarded ad instance obtained in onCreate before the activity goes.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
