/*
 * Runs a level solved by typing an answer. Each edit of the text field compares the lowercased
 * text with the lowercased stored answer and enables the validate button only on a match. Clues
 * unlock in order: the first two when an interstitial closes, the third when a rewarded video pays
 * out. The skip menu can grant one without an ad by calling those same listener methods. Each
 * grant runs prepareClues and then showCluesModal, so clueCpt and the clue text advance before the
 * dialog opens.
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

public class Niv19Activity extends AppCompatActivity {

    private Button indiceButton;
    private Button validerButton;
    private EditText reponseEdit;
    private RewardedVideoAd mRewardedVideoAd;                                               // Publicité récompense
    private InterstitialAd interstitialAd;                                                  // Publicité
    /**
     * Expected answer, loaded from resources at the end of onCreate and read by the text watcher
     * on each edit.
     */
    private String reponse;
    private boolean bugAd = false;                                                          // Si la publicité plante
    private boolean bugReward = false;                                                      // Si la publicité récompense plante
    /**
     * Clues granted so far, from 0 to 3; it chooses the ad type, the next clue text, and whether
     * the skip menu offers a paid clue.
     */
    private int clueCpt = 0;                                                                // Compteur d'indices cliqués
    private String clues = "";                                                              // String qui va contenir les indices à montrer

    // Méthode de création de la vue
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv19);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial)); // Permet d'afficher un interstiel

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                // A no-fill error makes clues one and two free; other errors only show a
                // connection toast.
                if (error == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            // The clue is granted when the interstitial closes; the skip menu calls this directly
            // to skip the ad.
            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(adRequest1);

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
                // Requests another video after each close, so a video closed before its reward can
                // be retried.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() { }

            @Override
            public void onRewardedVideoAdFailedToLoad(int error) {
                if (error == AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() { }
        });
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mAdView.loadAd(adRequest);              // Permet de charger la publicité de bas d'écran

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        // Action du boutton indice
        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter picks the step: an interstitial for clues one and two, a rewarded
                // video for clue three, and only a redisplay after all three.
                switch (clueCpt) {
                    case 0:                 // Aucun indice pas cliqué
                    case 1:                 // Un indice cliqué
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            // With no interstitial loaded, the no-fill flag grants the clue
                            // directly; otherwise the user is asked to connect and a new ad is
                            // requested for the next click.
                            if (bugAd) {
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                        }
                        break;
                    case 2:                 // Deux indices cliqués
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The label changes now, but the clue itself is added only when
                            // onRewarded fires.
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // With no loaded video and no error code 3, the click asks to connect and
                            // requests a new video.
                            if (bugReward) {
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                loadRewardedVideoAd();
                            }
                        }
                        break;
                    // Every clue is already granted, so the dialog just reopens.
                    case 3:
                        showCluesModal();
                        break;
                }
            }
        });

        // Action du boutton valider
        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records level 19 as solved with its success message, then closes the level.
                MainActivity.niveauSucceed(19, getString(R.string.niv_19_success), v.getContext());
                finish();
            }
        });

        reponseEdit = findViewById(R.id.reponseEditText);

        // Action quand la zone de réponse change
        reponseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Both sides are lowercased with the default locale, so case is ignored: with an
            // answer of Paris, typing PARIS enables the button and Pari disables it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Vérifie la réponse quand la zone de réponse change
                if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);
                }
            }

            // The same check runs again once the edit is applied, so the button state follows the
            // text as it stands after each edit.
            @Override
            public void afterTextChanged(Editable s) {
                // Vérifie la réponse quand la zone de réponse change
                if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);
                }
            }
        });

        // The answer is loaded last in onCreate; the watcher reads it on each edit after this
        // point.
        reponse = getString(R.string.niv_19_answer);
    }

    // Méthode de création du menu de l'activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            // A paid clue is offered only while clues remain and the activity is not closing;
            // otherwise the clues so far are shown.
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
                                    // Calls the listener method that the matching ad would
                                    // trigger, so the grant takes the same path as after an ad;
                                    // then one stored clue is spent.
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
                                    // Returns result code 13741 to the calling activity and closes
                                    // the level.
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

        // The menu click always goes on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    // Permet de charger une video de bonus
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    // Préparer l'affichage des indices
    private void prepareClues() {
        // Each case appends one clue and steps clueCpt, so calls after the third add nothing. Case
        // 0 requests a new interstitial, since a shown one cannot be shown again.
        switch (clueCpt) {
            case 0:
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_19_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_19_clue2);
                break;
            case 2:
                // The final clue leaves the button text as it is.
                clues += "\n\n" + getString(R.string.niv_19_clue3);
                clueCpt++;
                break;
        }
    }

    // Afficher la boite modale des indices
    private void showCluesModal() {
        // Skipped while finishing so no dialog attaches to a closing activity; the dialog cannot
        // be cancelled and closes only through its button.
        if (!isFinishing()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues).setCancelable(false)
                    .setPositiveButton(R.string.close_text, null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance tied to this activity before teardown.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
