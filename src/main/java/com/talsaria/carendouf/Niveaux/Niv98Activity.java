package com.talsaria.carendouf.Niveaux;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

// ! Vous pouvez modifier l'intitulé, l'aspect des boutons / de leurs emplacements et / ou le comportement des boutons

public class Niv98Activity extends AppCompatActivity implements SensorEventListener {

    // Bouton de validation du niveau
    private Button validerButton;

    // Bouton d'affichage des indices
    private Button indiceButton;

    // ! Composants propres au niveau (TextViews affichant les valeurs maximales), leur initialisation dans le onCreate
    private TextView xText, yText, zText;

    // Déclaration du SensorManager et du capteur (gyroscope)
    private SensorManager senSensorManager;
    /**
     * Holds the default gyroscope. It is null when the device has none.
     */
    private Sensor senGyroscope;

    // Déclaration des variables MAX
    private float xMax = 0;
    /**
     * The maxima start at 0, so only positive rotation rates are recorded. An axis that never goes
     * above 0 keeps its label unchanged.
     */
    private float yMax = 0;
    private float zMax = 0;

    /*  Les indices sont accordés un par un, le compteur indique combien ont déjà été obtenus.
        Publicité classique, si la pub n'a pas de remplissage (NO_FILL) on donne l'indice pour continuer à jouer.
        Si ad non disponible on affiche un toast demandant à l'utilisateur de se connecter.*/
    private int clueCpt = 0;
    /**
     * Clue text built up by prepareClues. It stays empty until the first clue has been granted.
     */
    private String clues = "";

    // Déclaration interstitial
    private InterstitialAd interstitialAd;
    /**
     * Set once the interstitial reports no fill, and never reset. The clue button then grants
     * clues without an ad.
     */
    private boolean bugAd = false;

    // Déclaration vidéo reward
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Same rule as bugAd, applied to the rewarded video used for the third clue.
     */
    private boolean bugReward = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ! Layout du niveau, modifiable
        setContentView(R.layout.activity_niv98);

        // Initialiser le dispositif de publicité indice (interstitial)
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));

        // Ecouteur sur l'evenement fermeture de la publicité INDICE, pour accorder l'indice
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only "no fill" unlocks clues without an ad. Other errors only ask the user to
                // connect.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                // The clue is appended first, so the dialog that follows shows it.
                prepareClues();
                showCluesModal();
            }
        });

        // Demander une publicité (INDICE)
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F")
                .build();

        // This is the first interstitial request. prepareClues requests the next one when the
        // first clue is granted.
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
                // Requests the next video right after closing, so a later show finds one loaded.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The menu also calls this with a null item, so rewardItem must stay unused.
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

        // ! Initialisation des boutons et textes affichant les valeurs du capteur
        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        xText = findViewById(R.id.x);
        yText = findViewById(R.id.y);
        zText = findViewById(R.id.z);

        // Récupération du service du système SensorService
        senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // Définir l'obtention de données, ici en récupérant le gyroscope
        senGyroscope = senSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // Ecouteur sur l'obtention de données
        if (! senSensorManager.registerListener(this, senGyroscope , SensorManager.SENSOR_DELAY_NORMAL)) {
            Toast.makeText(this, getString(R.string.device_error), Toast.LENGTH_SHORT).show();
        }

        // Ecouteur sur le bouton Indice
        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clueCpt runs from 0 to 3 and only prepareClues increases it. Interstitial for 0
                // and 1, video for 2, re-display for 3.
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
                // Fonction validation de MainActivity
                MainActivity.niveauSucceed(98, getString(R.string.niv_98_success), v.getContext());
                finish();
            }
        });


        // Animations du bouton Valider en deux parties (construites mais non lancées)
        // Zoom
        AnimatorSet scaleUp = new AnimatorSet();
        // Scales from 0.1 to 1 on both axes over 700 ms. scaleDown is the reverse.
        scaleUp.playTogether(
                ObjectAnimator.ofFloat(validerButton, "scaleX", (float) 0.1, 1),
                ObjectAnimator.ofFloat(validerButton, "scaleY", (float) 0.1, 1));
        scaleUp.setDuration(700);
        // Dézoom
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(validerButton, "scaleX", 1, (float) 0.1),
                ObjectAnimator.ofFloat(validerButton, "scaleY", 1, (float) 0.1));
        scaleDown.setDuration(700);
    }

    // Fonction éxécutée à chaque modification du capteur : affiche les valeurs maximales atteintes
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor mySensor = sensorEvent.sensor;

        // Only this listener's registered sensor is expected here, but the type check ignores any
        // event from another sensor.
        if (mySensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // For a gyroscope, the values are angular speeds in rad/s around the device x, y and z
            // axes.
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            // The label changes only on a new maximum. For example, readings of 0.5 then 0.3 leave
            // "x : 0.5" displayed.
            if (x > xMax) {
                xMax = x;
                xText.setText("x : "+x);
            }
            if (y > yMax) {
                yMax = y;
                yText.setText("y : "+y);
            }
            if (z > zMax) {
                zMax = z;
                zText.setText("z : "+z);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fonction ignorée
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    // Pause de l'application
    protected void onPause() {
        // Unregisters this listener from every sensor until onResume registers it again.
        super.onPause();
        // On stoppe l'écoute du capteur pour ne pas consommer de la batterie
        senSensorManager.unregisterListener(this);
    }

    // Reprise de l'application
    protected void onResume() {
        super.onResume();
        // Ecoute du capteur
        senSensorManager.registerListener(this, senGyroscope , SensorManager.SENSOR_DELAY_NORMAL);
    }

    // Destruction de l'activité
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////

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
                                        // Calls the ad callbacks directly, so a paid clue goes
                                        // through the same path as a watched ad.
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
                                    // The calling activity receives this result code once finish()
                                    // returns control to it.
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
        // All items, including the handled skip item, also go to the default handling.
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
            // The interstitial just shown is replaced by a fresh request, so the second clue has
            // an ad to show.
            case 0:
                // Charger la pub suivante
                interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("3A5A8328AD35BCB2B68EACBE237D6C2F")
                        .build());

                // Première publicité
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                // The first clue has no prefix, and later ones start with a blank line, giving
                // "A\n\nB\n\nC" after three clues.
                clues += (getString(R.string.niv_98_clue));
                break;
            case 1:
                // Deuxième pub
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += ("\n\n" + getString(R.string.niv_98_clue2));
                break;
            case 2:
                // Troisième indice, vidéo
                clues += ("\n\n" + getString(R.string.niv_98_clue3));
                // No case matches at clueCpt 3, so repeated calls add nothing and the counter
                // stays at 3.
                clueCpt++;
                break;
        }
    }

    // Affichage des indices en lisant la variable clues
    private void showCluesModal() {
        // Ad callbacks may fire after finish(). This check skips the dialog then.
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
