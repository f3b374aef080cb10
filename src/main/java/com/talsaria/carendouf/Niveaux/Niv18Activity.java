/*
 * Runs a level that is solved by holding the phone so that its computed heading stays in a window
 * inside the E label range for three checks in a row, one check per second; this enables the
 * validate button. Accelerometer and magnetometer events feed onSensorChanged, which stores the
 * heading in rotation and shows a compass label. A Handler runnable, started in onResume and
 * stopped in onPause, samples rotation. Clues unlock in order: the first two when an interstitial
 * closes, the third when a rewarded video pays out. The skip menu can grant a clue without an ad
 * by calling those same listener methods. Each grant runs prepareClues before showCluesModal, so
 * the counter and text advance before the dialog opens.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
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

public class Niv18Activity extends AppCompatActivity implements SensorEventListener {

    /**
     * Runs the check loop on the main thread; the same instance posts and removes the runnable, so
     * onPause can cancel it.
     */
    private final Handler handlerTimer = new Handler();     // handler pour executer certaines tâches
    private SensorManager mSensorManager;                                               // Accès aux capteurs
    /**
     * Latest accelerometer reading; it stays null until the first event, and the heading is
     * computed only once both this and mGeomagnetic are set.
     */
    private float[] mGravity;                                                               // Vecteur gravitationnel
    private float[] mGeomagnetic;                                                           // Vecteur geomagnétique
    private Button indiceButton;                                                            // Boutton de l'indice
    private Button validerButton;                                                           // Boutton de la validation
    private TextView positionText;                                                          // TextView qui va contenir la direction du smartphone
    private RewardedVideoAd mRewardedVideoAd;                                               // Publicité récompense
    private InterstitialAd interstitialAd;                                                  // Publicité
    private Runnable runnable;                                                              // Runnable périodique

    /**
     * Heading in whole degrees, written by onSensorChanged and read by the check loop; it starts
     * at 0, outside the target window, so no check counts before the first valid reading.
     */
    private int rotation = 0;                                                               // Direction dans laquelle regarde le smartphone
    /**
     * Count of consecutive in-window checks; an out-of-window check resets it to 0, but once it
     * reaches 3 it is never lowered, so a later resume re-enables the button at once.
     */
    private int secondes = 0;                                                               // Nombre de secondes passées pointées dans une direction spéciale;
    /**
     * Set when the interstitial reports no fill; from then on the clue button grants the first two
     * clues without an ad.
     */
    private boolean bugAd = false;                                                          // Si la publicité plante
    private boolean bugReward = false;                                                      // Si la publicité récompense plante
    /**
     * Number of clues granted, from 0 to 3; it chooses the ad type in the clue button, the text
     * added by prepareClues, and whether the skip menu offers a paid clue.
     */
    private int clueCpt = 0;                                                                // Compteur d'indices cliqués
    /**
     * Clue texts joined by blank lines and shown whole by showCluesModal; after three grants it
     * holds the first clue, a blank line, the second, a blank line, the third.
     */
    private String clues = "";                                                              // String qui va contenir les indices à montrer

    // Méthode de création de la vue
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv18);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial)); // Permet d'afficher un interstiel

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                // ERROR_CODE_NO_FILL means no ad is available, so clues become free; any other
                // failure is treated as a connection problem and only shows a toast.
                if (error == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            // Closing the interstitial is what grants a clue; the skip menu calls this method
            // directly to grant one with no ad shown.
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
                // Requests a new video after each close, so a video closed before its reward can
                // be watched on the next click.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // Grants the third clue; the skip menu also calls this with a null reward, which
                // this method never reads.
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
        positionText = findViewById(R.id.positionText);

        // Action du boutton indice
        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter picks the step: clues one and two need an interstitial, clue three a
                // rewarded video, and after three the button only shows the clues again.
                switch (clueCpt) {
                    case 0:                 // Aucun indice pas cliqué
                    case 1:                 // Un indice cliqué
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            // With no interstitial loaded, the no-fill flag grants the clue at
                            // once; otherwise the click asks for a connection and requests a new
                            // ad, so the user must click again.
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
                            // The label is set before the reward arrives; the clue itself is added
                            // only in onRewarded.
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // With no loaded video and no error code 3, the click asks to connect, as
                            // cases 0 and 1 do, and requests a new video.
                            if (bugReward) {
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                loadRewardedVideoAd();
                            }
                        }
                        break;
                    // All clues are granted, so the click only reopens the dialog.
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
                // Records level 18 as solved with its success message, then closes the level.
                MainActivity.niveauSucceed(18, getString(R.string.niv_18_success), v.getContext());
                finish();
            }
        });

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);  // Accès aux capteurs de direction

    }

    // Récupérer les capteurs de direction
    @Override
    protected void onResume() {
        super.onResume();

        // getRotationMatrix needs both readings: the accelerometer gives gravity and the
        // magnetometer gives the field. The game delay rate gives frequent updates for the label.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

        // Starts a new check loop on each resume; secondes is kept, so progress made before a
        // pause counts unless the next check falls outside the window.
        checkPosition();
    }

    // Bien arrêter l'activité avant de quitter
    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering without a sensor argument drops both registrations, and removing the
        // callbacks stops the loop while the level is hidden.
        mSensorManager.unregisterListener(this);
        handlerTimer.removeCallbacks(runnable);
    }

    // Vérifier la position du smartphone 3 secondes de suites pour activer le boutton
    private void checkPosition() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Trace while held in the window: the run at 0 s sets 1 and reposts for 1 s later,
                // the run at 1 s sets 2, the run at 2 s sets 3 and reposts with no delay, and that
                // next run enables the button.
                if (secondes < 3) {
                    // The window from -110 to -70 lies inside the E label range of -112 to -68, so
                    // the label reads E while checks count.
                    if (rotation <= -70 && rotation >= -110) {
                        secondes++;
                        if (secondes >= 3) {
                            handlerTimer.postDelayed(this, 0);
                        } else {
                            handlerTimer.postDelayed(this, 1000);
                        }
                    } else {
                        secondes = 0;
                        handlerTimer.postDelayed(this, 1000);
                    }
                } else {
                    validerButton.setEnabled(true);

                    // Once solved, the heading is no longer needed, so the sensors are released
                    // and the label stops updating.
                    mSensorManager.unregisterListener(Niv18Activity.this);
                    handlerTimer.removeCallbacks(runnable);
                }
            }
        };

        // The first check runs as soon as the main thread is free, not one second later.
        handlerTimer.postDelayed(runnable, 0);
    }

    // Il faut redefinir cette méthode pour éxécuter une tâche quand la valeur d'un capteur change
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Each event updates only the vector for its own sensor type; the heading is then
        // recomputed from the latest pair on every event.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = sensorEvent.values;
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = sensorEvent.values;
        }

        if (mGravity != null && mGeomagnetic != null) {
            // use the robust getRotationMatrix method
            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false when the readings give no usable orientation, as in
            // free fall; the label then keeps its last value.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);

            if (success) {
                float orientation[] = new float[3];
                // orientation[0] is the azimuth in radians, from -π to π, with 0 at magnetic north
                // and π/2 at east.
                SensorManager.getOrientation(R, orientation);

                // Retrieve the azimuth in degrees rather than in radians
                int azimuth = Math.round(-orientation[0]*360/(2*3.14159f));

                // The azimuth is negated and turned into whole degrees, so east gives -90 and west
                // gives 90; for example, -1.0 rad gives round(1.0*360/6.28318) = 57, which falls
                // in the NW range.
                rotation = azimuth;

                // The ranges cover every whole value from -157 to 157 without overlap; anything
                // beyond them, near 180 or -180, falls through to S.
                if (isBetween(azimuth, 113, 157)) { // SW
                    positionText.setText("SW");
                } else if (isBetween(azimuth, 68, 112)) {   // W
                    positionText.setText("W");
                } else if (isBetween(azimuth, 23, 67)) {    // NW
                    positionText.setText("NW");
                } else if (isBetween(azimuth, -22, 22)) {   // N
                    positionText.setText("N");
                } else if (isBetween(azimuth, -67, -23)) {  // NE
                    positionText.setText("NE");
                } else if (isBetween(azimuth, -112, -68)) { // E
                    positionText.setText("E");
                } else if (isBetween(azimuth, -157, -113)) {// SE
                    positionText.setText("SE");
                } else {                                    // S
                    positionText.setText("S");
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored; headings are computed whatever the reported accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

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
            // otherwise the menu falls back to showCluesModal.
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
                                    // Calls the listener method that the matching ad would have
                                    // triggered, so the clue goes through prepareClues and
                                    // showCluesModal as after an ad; the stored clue is then spent
                                    // with MainActivity.useNoAdClue.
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
                                    // Returns result code 13741 to the calling activity before
                                    // closing the level.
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

        // The click is always passed on to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    // Permet de charger une video de bonus
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    // Préparer l'affichage des indices
    private void prepareClues() {
        // Each case adds one clue and steps clueCpt, so a fourth call does nothing. Case 0 also
        // requests a new interstitial, because the one just shown cannot be shown again and clue
        // two needs one.
        switch (clueCpt) {
            case 0:
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_18_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_18_clue2);
                break;
            case 2:
                // The last clue leaves the button text unchanged.
                clues += "\n\n" + getString(R.string.niv_18_clue3);
                clueCpt++;
                break;
        }
    }

    // Afficher la boite modale des indices
    private void showCluesModal() {
        // Skipped while the activity is finishing, so no dialog attaches to a closing window; the
        // dialog cannot be cancelled, so only its close button dismisses it.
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

    // Vérifier si une valeur est comprise entre deux autres
    private boolean isBetween(int a, int b, int c) {
        // Both bounds are inclusive: isBetween(22, -22, 22) is true and isBetween(23, -22, 22) is
        // false.
        return b <= a && a <= c;
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance tied to this activity before the activity is torn
        // down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
