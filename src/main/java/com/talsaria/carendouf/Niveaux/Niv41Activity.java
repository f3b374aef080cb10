/*
 * Runs one level screen whose answer is accepted only while the device's Bluetooth adapter is
 * switched on, and which offers up to three hints through ads. clueCpt drives the hint ladder:
 * closing an interstitial unlocks each of the first two hints, and a rewarded video unlocks the
 * third. Each unlock goes through prepareClues, which appends the next hint text to clues, and
 * then showCluesModal, which displays everything collected so far. The skip menu can replace an ad
 * with a stored free hint by calling the same ad listener callbacks directly, or finish with a
 * result code when no free hints are left.
 */
package com.talsaria.carendouf.Niveaux;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.PowerManager;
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

public class Niv41Activity extends AppCompatActivity {

    /**
     * Interstitial used for hints 1 and 2; its onAdClosed callback, not the show call, is what
     * grants the hint.
     */
    private InterstitialAd interstitialAd;
    /**
     * Rewarded video used for hint 3; onRewarded grants it and onRewardedVideoAdClosed queues the
     * next load.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when the interstitial fails with NO_FILL; the shown code never clears it, so later hint
     * clicks for hints 1 and 2 grant the hint without an ad.
     */
    private boolean bugAd = false;
    /**
     * Same role as bugAd, for the rewarded video and hint 3.
     */
    private boolean bugReward = false;
    private Button validerButton;
    private Button indiceButton;
    /**
     * Number of hints granted so far, from 0 to 3; it picks both the ad a hint click uses and the
     * text prepareClues appends.
     */
    private int clueCpt = 0;
    /**
     * Hint texts gathered so far, joined by blank lines and shown whole by showCluesModal.
     */
    private String clues = "";
    /**
     * Assigned at the end of onCreate; it stays null on a device without Bluetooth, and then
     * validation can never pass.
     */
    private BluetoothAdapter bAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv41);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // NO_FILL means the request was answered with no ad, so the hint is later granted
                // without one; any other error code is reported as a connection problem.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                // Runs when the ad is closed, so the hint modal appears only after the
                // interstitial is gone.
                prepareClues();
                showCluesModal();
            }
        });
        AdRequest adInRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(adInRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem reward) {
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloads as soon as the video closes, because isLoaded stays false until a new
                // load completes.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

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
            public void onRewardedVideoCompleted() {

            }
        });
        // The first rewarded load starts before any hint click, so the video can be ready by the
        // time clueCpt reaches 2.
        loadRewardedVideoAd();

        //Ads
        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        final PowerManager pM = (PowerManager)getSystemService(POWER_SERVICE);
        Button.OnClickListener adButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Trace from a fresh level: click 1 shows the interstitial, and its close runs
                // prepareClues, so clueCpt becomes 1. Click 2 repeats this, so clueCpt becomes 2.
                // Click 3 plays the video, and onRewarded makes clueCpt 3. Click 4 only reopens
                // the modal.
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
                            // With no ad ready and no NO_FILL flag, a fresh request is sent so a
                            // later click can succeed.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The label changes here because prepareClues case 2 leaves the button
                            // text unchanged.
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
        };

        Button.OnClickListener validerBoutonListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // bAdapter is assigned after this listener is built, but before any click can run.
                // A missing or disabled adapter makes the click do nothing.
                if (bAdapter != null && bAdapter.isEnabled()) {
                    MainActivity.niveauSucceed(41, getString(R.string.niv_41_success), arg0.getContext());
                    finish();
                }
            }
        };

        indiceButton.setOnClickListener(adButtonListener);
        validerButton.setOnClickListener(validerBoutonListener);

        bAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only a toast is shown; the activity stays open while the validate button stays
        // ineffective.
        if(bAdapter == null)
            Toast.makeText(this, getString(R.string.device_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad instance created for this activity before the superclass tears
        // it down.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_skip) {
            if(!isFinishing()) {
                // Once all three hints are held, the skip action just reopens them.
                if (clueCpt < 3) {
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
                                        // Reuses the ad listeners so that a free hint follows the
                                        // same path as a watched ad. clueCpt 0 or 1 goes through
                                        // onAdClosed, and clueCpt 2 goes through onRewarded, which
                                        // ignores its argument. One stored hint is then consumed.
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
                                        // Ends the level with a fixed result code instead of a
                                        // success; hints gathered here live only in fields, so
                                        // they go away with the activity.
                                        setResult(13741);
                                        finish();
                                    }
                                })
                                .show();
                    }
                } else {
                    showCluesModal();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a video for the reward ad unit; the outcome arrives only in the listener, and
     * clicks poll isLoaded instead of reacting to onRewardedVideoAdLoaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Advances the ladder by one step: it appends the next text, increments clueCpt and updates
     * the button label. At clueCpt 3 it matches no case and changes nothing. Example: from clueCpt
     * 1, clues becomes clue1, a blank line, then clue2, and clueCpt becomes 2.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                // A fresh load is needed for hint 2, because an interstitial shows only once per
                // load.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt ++;
                indiceButton.setText(R.string.clue_text2);
                // The first hint gets no separator because clues is still empty.
                clues = clues + getString(R.string.niv_41_clue);
                break;
            case 1:
                clueCpt ++;
                indiceButton.setText(R.string.clue_text3);
                clues = clues + "\n\n" + getString(R.string.niv_41_clue2);
                break;
            case 2:
                clues = clues + "\n\n" + getString(R.string.niv_41_clue3);
                clueCpt ++;
                break;
        }
    }

    /**
     * Shows all hints unlocked so far in a dialog that only its close button dismisses. It is
     * skipped while the activity is finishing, since ad callbacks or menu actions can run after
     * finish().
     */
    private void showCluesModal() {
        if(!isFinishing()) {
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
