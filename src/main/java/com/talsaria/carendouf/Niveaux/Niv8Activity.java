/*
 * Runs one puzzle level in which the validate button is enabled only while the typed text equals
 * the expected answer, ignoring case. Clues are handed out one at a time: the first and second
 * after an interstitial ad is closed, the third after a rewarded video grants its reward, and any
 * ad that reports no fill is bypassed. Each grant calls prepareClues, which raises clueCpt and
 * adds to clues, followed by showCluesModal, which shows the full list. From the skip menu item
 * the player can use a stored clue in place of an ad, or leave to buy more.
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

public class Niv8Activity extends AppCompatActivity {

    private Button indiceButton;
    private Button validerButton;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Becomes true on a no-fill interstitial failure and stays true in this class, letting the
     * first two clues through without any ad.
     */
    private boolean bugAd = false;
    /**
     * The rewarded-video version of bugAd; it applies to the third clue.
     */
    private boolean bugReward = false;
    /**
     * Clues unlocked so far, 0 to 3; it rises only in prepareClues and selects what the clue
     * button and the skip dialog do.
     */
    private int clueCpt = 0;
    /**
     * Every unlocked clue, joined by blank lines; showCluesModal displays all of it.
     */
    private String clues = "";
    /**
     * Expected answer, loaded at the end of onCreate; the watcher lowercases it on each text
     * change, so it needs a value before the first change the watcher handles.
     */
    private String reponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv8);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // Closing the interstitial is what unlocks the clue; a failure other than no fill only
        // prompts the player to connect.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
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

        // Requesting an interstitial right away gives it time to load before the first clue click.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // A clue comes only from onRewarded, so leaving the video early earns nothing; every close
        // loads the next video.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() { }
            @Override
            public void onRewarded(RewardItem reward) {
                prepareClues();
                showCluesModal();
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {}
            @Override
            public void onRewardedVideoAdOpened() {}
            @Override
            public void onRewardedVideoStarted() { }
            @Override
            public void onRewardedVideoCompleted() {}
        });

        // Starts loading the video used for the third clue.
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        // The layout's banner ad is loaded with a separate request.
        mAdView.loadAd(adRequest2);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        final EditText reponseEditText = findViewById(R.id.reponseEditText);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count decides where the next clue comes from: counts 0 and 1 go to
                // the interstitial, 2 to the rewarded video, and 3 only reopens the clue list. For
                // example, with one clue unlocked, clueCpt is 1, so a ready interstitial is shown
                // and its close handler gives the second clue.
                switch(clueCpt) {
                    case 0:
                    case 1:
                        if(interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            // After a no-fill report the clue is given immediately, without
                            // waiting for an ad.
                            if(bugAd) {
                                prepareClues();
                                showCluesModal();
                            } else {
                                // When the interstitial is missing for another reason, no clue is
                                // given; a connect prompt appears and the ad is requested again.
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                        }
                        break;
                    case 2:
                        if(mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // If the video isn't loaded and there was no no-fill error, the click
                            // asks for a connection and reloads the video.
                            if(bugReward) {
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                loadRewardedVideoAd();
                            }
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
                // Tells MainActivity that level 8 is solved, with its success message, and closes
                // this screen.
                MainActivity.niveauSucceed(8, getString(R.string.niv_8_success), v.getContext());
                finish();
            }
        });

        reponseEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text must match the answer exactly apart from case: with an answer of
                // "abc", "ABC" enables the button, while "abcd" or " abc" leave it disabled.
                // Running the same check in afterTextChanged keeps the button in step with the
                // final text.
                if(s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);;
                }
            }
        });

        reponse = getString(R.string.niv_8_answer);
    }

    @Override
    protected void onDestroy() {
        // Destroys the rewarded video ad bound to this activity, ahead of the activity's own
        // teardown.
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
        // The skip item offers a stored clue only while clueCpt is below 3 and the activity is not
        // finishing; in every other case it reopens the clue list.
        if (item.getItemId() == R.id.action_skip) {
            if(!isFinishing() && clueCpt < 3) {
                if(MainActivity.remainingClues > 0) {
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
                                    // Reuses the ad callbacks so a stored clue is handled exactly
                                    // like an ad-earned one: the interstitial close handler below
                                    // 2, the reward handler from 2, which never reads its
                                    // argument, so null is accepted. One stored clue is then
                                    // consumed through MainActivity.
                                    if (clueCpt < 2) {
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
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
                                    // With no clues in store, this activity finishes and hands
                                    // result code 13741 back to its caller.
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
        // Every item, skip included, is still passed to the parent handler.
        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd() {
        // Issues one rewarded video request per call: at start, after each close, and after a
        // click that found no video.
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    private void prepareClues() {
        // Each case appends one clue and moves clueCpt forward, and a count of 3 matches no case,
        // so further calls leave everything unchanged. Case 0 also loads another interstitial for
        // the second clue; case 1 loads none, since the third clue relies on the rewarded video.
        switch(clueCpt) {
            case 0:
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
                interstitialAd.loadAd(adRequest);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_8_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_8_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_8_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Nothing is shown while the activity is finishing; the dialog is not cancelable, so back
        // and outside taps don't close it, only its close button.
        if(!isFinishing()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL).setTopColorRes(R.color.colorPrimaryDark)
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
