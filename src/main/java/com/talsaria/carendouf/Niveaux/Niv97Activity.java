package com.talsaria.carendouf.Niveaux;

import android.os.Build;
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

// ! Vous pouvez modifier l'intitulé, l'aspect des boutons / de leurs emplacements et / ou le comportement des boutons

public class Niv97Activity extends AppCompatActivity {

    // Bouton de validation du niveau
    private Button validerButton;

    // Bouton d'affichage des indices
    private Button indiceButton;

    /*  Les indices sont accordés un par un, le compteur indique combien ont déjà été obtenus.
        Publicité classique, si la pub n'a pas de remplissage (NO_FILL) on donne l'indice pour continuer à jouer.
        Si ad non disponible on affiche un toast demandant à l'utilisateur de se connecter.*/
    private int clueCpt = 0;
    /**
     * Accumulates the text of every clue obtained so far, in order. It stays empty until
     * prepareClues runs for the first time.
     */
    private String clues = "";

    // Déclaration interstitial
    private InterstitialAd interstitialAd;
    /**
     * Set once the interstitial reports no fill, and never reset. From then on the clue button
     * hands out clues without showing an ad.
     */
    private boolean bugAd = false;

    // Déclaration vidéo reward
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Same rule as bugAd, but for the rewarded video used by the third clue.
     */
    private boolean bugReward = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ! Layout du niveau, modifiable
        setContentView(R.layout.activity_niv13);

        // Initialiser le dispositif de publicité indice (interstitial)
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));

        // Ecouteur sur l'evenement fermeture de la publicité INDICE, pour accorder l'indice
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only "no fill" unlocks clues without an ad. Any other error means the user is
                // asked to connect and receives nothing.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                // The clue is appended before the dialog is built, so the dialog already shows the
                // new clue.
                prepareClues();
                showCluesModal();
            }
        });

        // Demander une publicité (INDICE)
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F")
                .build();

        // This is the first interstitial request. The second clue depends on the reload that
        // prepareClues makes in case 0.
        interstitialAd.loadAd(interstitialRequest);

        // Déclaration vidéo reward
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // Ecouteur sur l'evenement fermeture de la vidéo INDICE, pour accorder l'indice, idem avec Interstitial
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
                // Requests the next video as soon as this one is closed, so a later show has
                // something loaded.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // This callback is also called directly with a null item from the menu, so
                // rewardItem must not be read here.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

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
            public void onRewardedVideoCompleted() {

            }
        });

        // Préparer, charger vidéo 1ere fois
        loadRewardedVideoAd();

        // Initialisation de MobileAds avec l'APP_ID Google AdMob
        MobileAds.initialize(this, getString(R.string.google_app_id));

        // Chargement de la bannière (bas du niveau)
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F")
                .build();
        mAdView.loadAd(adRequest);

        // ! Initialisation des boutons
        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        // Kept final so the Valider listener below can capture it.
        final PowerManager mgr = (PowerManager)getSystemService(this.POWER_SERVICE);

        // Ecouteur sur le bouton Indice
        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clueCpt only goes from 0 to 3, and only prepareClues increases it. Cases 0 and 1
                // use the interstitial, case 2 the video, case 3 only shows the clues again.
                switch (clueCpt) {
                    case 0:
                        // Affichage publicité, si pas de remplissage on donne l'indice pour continuer à jouer
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F").build());
                        }
                        break;
                    case 1:
                        // Deuxieme publicité
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F").build());
                        }
                        break;
                    case 2:
                        // Troisieme indice, vidéo reward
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
                        // Tous les indices ont été obtenus, on les réaffiche
                        showCluesModal();
                        break;
                }
            }
        });

        // ! Ecouteur sur le bouton Valider
        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Le niveau est validé si le mode économie d'énergie est actif (API 21 minimum)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mgr.isPowerSaveMode()) {
                        MainActivity.niveauSucceed(13, getString(R.string.niv_13_success), v.getContext());
                        finish();
                    }
                } else {
                    Toast.makeText(v.getContext(), getString(R.string.device_error), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Indication sur l'interface du niveau
        Toast.makeText(this, getString(R.string.warning_level), Toast.LENGTH_SHORT).show();
    }

    // ! Menu propre au niveau, modifiable
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation du menu
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    // ! Evenement bouton du menu
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_skip) {
            // Il reste des indices à obtenir : proposer un indice sans publicité
            if (!isFinishing() && clueCpt < 3) {
                // Si l'utilisateur a des indices payés, propose d'en utiliser un à la place d'une publicité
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
                                    // On simule le code déclenché au visionnage d'une vidéo / affichage d'une publicité
                                    if (clueCpt < 2) {  // Interstitial
                                        // Calls the ad callbacks directly, so a paid clue takes
                                        // the same path as a watched ad. Both callbacks append the
                                        // next clue and show the dialog.
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {    // Vidéo reward
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }

                                    // One paid clue is used up after the clue has been granted.
                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                } else {
                    // Sinon on propose l'achat d'indices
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
                                    // The activity that started this one receives this result code
                                    // after finish().
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            } else {
                // Tous les indices ont déjà été obtenus, on les affiche
                showCluesModal();
            }
        }
        // Every item, the handled skip item included, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // Préparer la prochaine vidéo
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F")
                .build();

        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), adRequest);
    }

    // Ajoute l'indice suivant au texte des indices et incrémente le compteur
    private void prepareClues() {
        // ! Ecrire indices, publicités et compteur de publicités propres au niveau
        switch (clueCpt) {
            // The interstitial that was just closed has been shown, so a new one is requested here
            // for the second clue.
            case 0:
                // Charger la pub suivante
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F")
                        .build());

                // Première publicité
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                // The first clue has no separator. Each later clue is preceded by a blank line,
                // for example "A" then "A\n\nB" then "A\n\nB\n\nC".
                clues += (getString(R.string.niv_97_clue));
                break;
            case 1:
                // Deuxième pub
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += ("\n\n" + getString(R.string.niv_97_clue2));
                break;
            case 2:
                // Troisième indice, vidéo
                clues += ("\n\n" + getString(R.string.niv_97_clue3));
                // At clueCpt 3 no case matches, so extra calls append nothing and the counter
                // never goes above 3.
                clueCpt++;
                break;
        }
    }

    // Affichage des indices en lisant la variable clues
    private void showCluesModal() {
        // Ad callbacks can arrive after finish(). This check skips the dialog in that case.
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
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
