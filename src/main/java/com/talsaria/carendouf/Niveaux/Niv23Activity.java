/*
 * Runs level 23, where the player types an answer and the validate button is enabled only while
 * the text matches a string resource, ignoring case. Clues are given one at a time against ads:
 * the first two after an interstitial is closed and the third after a rewarded video pays out.
 * Both ad listeners call prepareClues, which advances clueCpt and appends to clues, and then
 * showCluesModal, which displays the text gathered so far. The skip menu item lets the player
 * spend a stored clue instead of watching an ad by calling those same listener methods directly,
 * or leave with a result code when none remain.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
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
 * Niveau 23
 */
public class Niv23Activity extends AppCompatActivity {

    /**
     * Expected answer, read from resources at the end of onCreate; both sides are lower-cased
     * before comparing, so typing "ABC" matches "abc".
     */
    private String reponse;
    private Button validerButton, indiceButton;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * Set to true when an ad request fails with no-fill, after which the clue button hands out
     * clues without showing that ad; no code in this class sets them back to false.
     */
    private boolean bugAd = false, bugReward = false;

    /**
     * Number of clues given, from 0 to 3; only prepareClues raises it. It picks what the clue
     * button does: 0 and 1 use the interstitial, 2 uses the rewarded video, and 3 just shows the
     * text again.
     */
    private int clueCpt = 0;
    /**
     * Clue text shown in the dialog; every clue after the first is added after a blank line.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv23);

        // Load InterstitialAd
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                if (code == AdRequest.ERROR_CODE_NO_FILL) {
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
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(interstitialRequest);

        // Load RewardedVideoAd
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() { }

            @Override
            public void onRewardedVideoAdOpened() { }

            @Override
            public void onRewardedVideoStarted() { }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() { }

            @Override
            public void onRewardedVideoAdFailedToLoad(int code) {
                if (code == AdRequest.ERROR_CODE_NO_FILL) {
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() { }
        });
        loadRewardedVideoAd();

        // Load banner
        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(v -> {
            // Example: on the first click clueCpt is 0, so the interstitial is shown; its close
            // handler moves clueCpt to 1 and shows one clue.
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
                        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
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
                    // All three clues are already given, so no ad is requested.
                    showCluesModal();
                    break;
            }
        });

        // Quand l'utilisateur donne une bonne réponse
        validerButton.setOnClickListener(view -> {
            // The text watcher enables this button only on a match, so a click here means the
            // answer was right; the level is recorded through MainActivity and the screen closes.
            MainActivity.niveauSucceed(23, getString(R.string.niv_23_success), view.getContext());
            finish();
        });

        EditText reponseEditText = findViewById(R.id.reponseEditText);
        // Both onTextChanged and afterTextChanged run the same check, so every edit updates the
        // button, and clearing the field disables it.
        reponseEditText.addTextChangedListener(new TextWatcher()  {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);
                }
            }
        });

        // Set after the watcher is attached; the watcher reads it only on edits, and those happen
        // after onCreate returns.
        reponse = getString(R.string.niv_23_answer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            // A stored clue is offered only while fewer than three clues are given; once clueCpt
            // is 3, or the activity is finishing, skip just shows the clues again.
            if (!isFinishing() && clueCpt < 3) {
                if (MainActivity.remainingClues > 0) {
                    // User can use a clue
                    LovelyStandardDialog d = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues));
                    d.setNegativeButton(android.R.string.cancel, null);
                    // Spending a stored clue calls the ad callbacks directly, the interstitial one
                    // for the first two clues and the reward one for the third, so the same
                    // prepareClues and showCluesModal steps run without an ad before
                    // MainActivity.useNoAdClue is called.
                    d.setPositiveButton(R.string.use_clue, view -> {
                        if (clueCpt < 2) {
                            interstitialAd.getAdListener().onAdClosed();
                        } else {
                            mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                        }
                        MainActivity.useNoAdClue();
                    });
                    d.show();
                } else {
                    // User can't use a clue
                    LovelyStandardDialog d = new LovelyStandardDialog(this,LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues));
                    d.setNegativeButton(android.R.string.cancel, null);
                    // With no stored clues, this button closes the level with result code 13741
                    // for the calling screen and does not mark it solved.
                    d.setPositiveButton(R.string.buy_clues, view -> {
                        setResult(13741);
                        finish();
                    });
                    d.show();
                }
            } else {
                showCluesModal();
            }
        }
        // The superclass result is returned even when the skip item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used at start, after each video closes and when the clue button finds no video ready.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * This method gives a new clue to the player
     */
    private void prepareClues() {
        // Example trace: three calls take clueCpt 0→1→2→3 and clues to clue1, then clue1 + blank
        // line + clue2, then all three; a fourth call hits default and changes nothing.
        switch (clueCpt) {
            case 0:
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
                // The first interstitial has been used, so a new one is loaded right away for the
                // second clue; case 1 loads nothing because the third clue uses the rewarded
                // video.
                interstitialAd.loadAd(adRequest);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_23_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_23_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_23_clue3);
                clueCpt++;
                break;
            default:
                break;
        }
    }

    /**
     * This method display the clues modal
     */
    private void showCluesModal() {
        // Skipped while the activity is finishing, for example after the buy-clues exit, so no
        // dialog opens on a closing screen.
        if (!isFinishing()) {
            LovelyStandardDialog d = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues);
            // Back cannot dismiss it; only the close button does.
            d.setCancelable(false);
            d.setPositiveButton(R.string.close_text, null);
            d.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded video instance tied to this activity before the normal teardown.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
