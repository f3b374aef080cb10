/*
 * Runs level 47. The player types an answer, and the validate button is enabled only while the
 * text matches the stored answer, ignoring case; pressing it reports the success to MainActivity
 * and closes the screen. Up to three clues unlock in order: the first two come after a fullscreen
 * interstitial and the third after a rewarded video. Each unlock passes through prepareClues,
 * which advances the shared counter clueCpt and adds to the clues text, and then showCluesModal
 * displays it. The skip menu can grant the next clue from the ad-free allowance, or close the
 * level with a result code when that allowance is empty.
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

/**
 * Level 47
 */
public class Niv47Activity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Each flag is set when its ad fails with no fill, and from then on a clue request of that
     * kind is granted without an ad. Other load errors only show a connection toast and leave the
     * flag false.
     */
    private boolean bugAd = false, bugReward = false;
    private String reponse;
    private EditText reponseEdit;
    private Button indiceButton, validerButton;
    /**
     * Runs from 0 to 3 and is raised only in prepareClues; at 3 every clue has been added and
     * further requests just reopen the modal.
     */
    private int clueCpt = 0; // Number of clues used
    /**
     * Receives one clue per prepareClues step, with a blank line between clues. After two steps it
     * holds clue one, two newlines, then clue two.
     */
    private String clues = ""; // Text of the clue modal

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv47);

        // Fullscreen interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // A clue is granted when the interstitial closes, so prepareClues must run before the
        // modal for the new clue text to appear in it.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                if (i == AdRequest.ERROR_CODE_NO_FILL) bugAd = true;
                else Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        // Loading starts at creation so an ad can be ready by the first clue request.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        // Video reward ad
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {}
            @Override public void onRewardedVideoAdOpened() {}
            @Override public void onRewardedVideoStarted() {}
            // A fresh video is requested each time one closes, so a later request can find one
            // already loaded.
            @Override public void onRewardedVideoAdClosed() { loadRewardedVideoAd(); }
            // The clue comes from the reward callback, not from the close, so a video closed
            // before its reward grants nothing.
            @Override public void onRewarded(RewardItem rewardItem) {
                prepareClues();
                showCluesModal();
            }
            @Override public void onRewardedVideoAdLeftApplication() {}
            @Override public void onRewardedVideoCompleted() {}
            @Override public void onRewardedVideoAdFailedToLoad(int i) {
                if (i == AdRequest.ERROR_CODE_NO_FILL) bugReward = true;
                else Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }
        });
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        // Links the layout's elements to java
        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        // Button to get clues
        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts 0 and 1 use the interstitial, count 2 uses the rewarded video, and count
                // 3 only reopens the modal. For example, a first tap with a loaded interstitial
                // shows it, and the clue arrives in onAdClosed.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        }
                        else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Loading again lets a later tap find an interstitial ready.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // Sets the third-clue label as soon as the video opens; prepareClues
                            // leaves the label unchanged at count 2.
                            indiceButton.setText(R.string.clue_text3);
                        }
                        else if (bugReward) {
                            prepareClues();
                            showCluesModal();
                        }
                        else {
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

        // Button to go to the next level
        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the level number and its success text to MainActivity, then finish leaves
                // the level.
                MainActivity.niveauSucceed(47, getString(R.string.niv_47_success), view.getContext());
                finish();
            }
        });

        // Compare answer written by the user to the answer written in strings.xml
        reponse = getString(R.string.niv_47_answer);
        reponseEdit = findViewById(R.id.reponseEditText);
        reponseEdit.addTextChangedListener(new TextWatcher()
        {
            public void  beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            // Both sides are lowercased before comparing, so typing ABC when the answer is abc
            // enables the button. Any later mismatch disables it again.
            public void  onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Ignore uppercase
                if (s.toString().toLowerCase().equals(reponse.toLowerCase()))
                    validerButton.setEnabled(true);
                else validerButton.setEnabled(false);
            }
            // The same check runs again once the edit is applied, so the button state follows the
            // final text.
            public void  afterTextChanged(Editable s)
            {
                // Ignore uppercase
                if (s.toString().toLowerCase().equals(reponse.toLowerCase()))
                    validerButton.setEnabled(true);
                else validerButton.setEnabled(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The rewarded video is released with this activity's context before the superclass
        // teardown.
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
        // Select skip menu button
        if (item.getItemId() == R.id.action_skip) {
            // A skip is only offered while clues remain and the activity is not finishing.
            // Otherwise the else branch reopens the modal, which itself does nothing on a
            // finishing activity.
            if (!isFinishing() && clueCpt < 3) {
                // If user got enough clues without ads
                if (MainActivity.remainingClues > 0) {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // Calls the ad listeners directly, so an allowance clue takes
                                    // the same unlock path as a watched ad. Counts 0 and 1 go
                                    // through onAdClosed; count 2 goes through onRewarded with no
                                    // reward item, which that listener does not read. MainActivity
                                    // then spends one clue of the allowance.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);

                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                }
                // If not, ask if the user wants to get clues
                else {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    // Ends the level with this result code so the calling activity
                                    // can act on it.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            }
            // If user has used all the clues, show the clue modal again.
            else showCluesModal();
        }

        // Every item, the skip button included, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    // Load the video reward ad
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    // Get the next clues
    private void prepareClues() {
        // Each case adds the clue for the current count and advances the count. Count 3 matches no
        // case, so repeated calls add nothing.
        switch (clueCpt) {
            case 0:
                // The interstitial is reloaded after the first clue so one can be ready for the
                // second.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                // The first clue has no leading separator; later ones start with a blank line.
                clues += getString(R.string.niv_47_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_47_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_47_clue3);
                clueCpt++;
                break;
        }
    }

    // Show the clue modal
    private void showCluesModal() {
        // Nothing is shown while the activity is finishing. The dialog is not cancelable, so only
        // its close button dismisses it.
        if (!isFinishing()) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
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
