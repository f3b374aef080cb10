/*
 * Runs a level that is passed by a sharp change in ambient light. The light sensor's first reading
 * becomes a baseline, and a later reading at least five times higher, or at most a tenth of it,
 * enables the validate button. Clues unlock one at a time: the first two come behind an
 * interstitial ad and the third behind a rewarded video. The ad callbacks, the clue button and the
 * skip menu all end in the same two steps: prepareClues, which advances clueCpt and appends clue
 * text, then showCluesModal, which shows every clue collected so far. Validating reports level 3
 * to MainActivity and closes the activity.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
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

public class Niv3Activity extends AppCompatActivity implements SensorEventListener {

    /**
     * Variables section
     */
    private Sensor lightSensor;
    /**
     * Shows the bright or dark hint after the first reading, then the success text once the change
     * is detected.
     */
    private TextView lumiereText;
    private SensorManager mySensorManager;
    private Button indiceButton, validerButton;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Baseline light reading, in the sensor's units; -1 until the first event has been kept.
     */
    private double lightLevel = -1;
    /**
     * Each flag is set when its ad fails to load with a no-fill error. From then on a clue tap
     * grants the clue without that ad.
     */
    private boolean bugAd = false, bugReward = false;
    /**
     * Number of clues unlocked, from 0 to 3. It picks which ad the clue button uses and which clue
     * prepareClues appends next.
     */
    private int clueCpt = 0;

    /**
     * Accumulated clue text, with entries separated by blank lines; showCluesModal displays it
     * whole.
     */
    private String clues = "";

    /**
     * Activity callbacks section
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv3);

        mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        lumiereText = findViewById(R.id.lumiereText);
        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        //interstitialAd
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // Closing the interstitial is what grants a clue. A load failure other than no fill only
        // asks the user to connect.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                if(i == AdRequest.ERROR_CODE_NO_FILL){
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                // The close handler grants the next clue. When the first clue is granted,
                // prepareClues also requests a new interstitial for the second clue.
                prepareClues();
                showCluesModal();
            }
        });

        // Loading starts at creation so that an ad may already be ready at the first tap.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        //rewardedVideo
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
                // Reloads after each close so that a later tap in state 2 can find a loaded video.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the reward callback grants the third clue; a video closed without a reward
                // adds nothing.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                if(i == AdRequest.ERROR_CODE_NO_FILL){
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        // Starts the first rewarded video request; the result arrives through the listener above.
        loadRewardedVideoAd();

        //Advert init
        MobileAds.initialize(this, getString(R.string.google_app_id));
        // The banner at the bottom of the layout loads independently of the clue ads.
        AdView ad = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        ad.loadAd(adRequest);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clueCpt 0 and 1 use the interstitial and clueCpt 2 uses the rewarded video. At
                // 3, a tap only shows the clues again; any other value does nothing.
                switch(clueCpt){
                    case 0:
                    case 1:
                        if(interstitialAd.isLoaded()){
                            interstitialAd.show();
                        } else {
                            if(bugAd){
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                // Requests a new ad so that a later tap can show one.
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                        }
                        break;
                    case 2:
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                            // The label is set as the video opens, because prepareClues in case 2
                            // does not change it.
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // With no video loaded, the third clue is given only after a no-fill
                            // error. Otherwise the tap asks for a connection and reloads the video.
                            if(bugReward){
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
                    default:
                        break;
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes level number 3, its success message and the button's context to
                // MainActivity, then closes the level.
                MainActivity.niveauSucceed(3, getString(R.string.niv_3_success), v.getContext());
                finish();
            }
        });

        // Without a light sensor only a toast is shown and no listener is registered here.
        lightSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if(lightSensor != null) {
            mySensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Toast.makeText(this, getString(R.string.device_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, including right after onCreate; it pairs with the unregister
        // in onPause, so no readings arrive while the activity is paused.
        mySensorManager.registerListener(this,lightSensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        mySensorManager.unregisterListener(this);

        super.onPause();
    }

    /**
     * Sensor changed method
     */
    @Override
    public void onSensorChanged(SensorEvent event)  {
        // Only light events are handled; any other sensor type is ignored.
        if(event.sensor.getType() == Sensor.TYPE_LIGHT ){
            // -1 means no reading has been kept yet. The first event only sets the baseline and
            // the hint text, so it can never pass the level. A reading equal to the baseline is no
            // change, even from a baseline of 0.
            if(lightLevel == -1){
                // A first reading above half the sensor's maximum range picks the bright hint.
                // With a maximum of 10000, for example, the threshold is 5000, so a reading of
                // 6000 is bright and 4000 is dark.
                if(event.values[0] > lightSensor.getMaximumRange()/2){
                    lumiereText.setText(getString(R.string.niv_3_bright));
                } else {
                    lumiereText.setText(getString(R.string.niv_3_dark));
                }

                lightLevel = event.values[0];
                Log.e("KERMAD", "saved : " + lightLevel+"; max : "+lightSensor.getMaximumRange());
            } else if (event.values[0] != lightLevel && (event.values[0] >= lightLevel * 5 || (event.values[0] <= lightLevel / 10 && event.values[0] > -1))) {
                Log.e("KERMAD", "light : " + lightLevel + "; read : " + event.values[0]);
                validerButton.setEnabled(true);
                lumiereText.setText(getString(R.string.niv_3_ok));
                // Stops listening once the level is passed, so later readings cannot replace the
                // success text until the next resume.
                mySensorManager.unregisterListener(this);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    protected void onDestroy() {
        // Releases the rewarded video object tied to this activity before the base class tears
        // down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Create option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The skip item offers a free clue from MainActivity's shared count instead of an ad. Once
        // all three clues are unlocked, it only shows them again.
        if(id == R.id.action_skip){
            if(!isFinishing() && clueCpt < 3) {
                if(MainActivity.remainingClues > 0){
                    //ask if they want to use one of their remaining clues
                    LovelyStandardDialog dial = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Calls the ad listeners directly, so a free clue takes the
                                    // same path as a watched ad: clueCpt 0 or 1 goes through the
                                    // interstitial's close handler and 2 through the reward
                                    // handler, which does not read its RewardItem argument.
                                    if(clueCpt < 2){
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // The stored count is spent only after the clue has been
                                    // granted.
                                    MainActivity.useNoAdClue();
                                }
                            });

                    dial.show();
                } else {
                    LovelyStandardDialog dial = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.no_clues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With no clues left, returns result code 13741 to the caller
                                    // and closes the level.
                                    setResult(13741);
                                    finish();
                                }
                            });

                    dial.show();
                }
            } else {
                showCluesModal();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a video for the reward ad unit; success or failure is reported to the listener set
     * in onCreate.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Each call moves clueCpt up by one and appends the matching clue, with a blank-line separator
     * before every clue after the first. At 3 or more it changes nothing, so an extra call cannot
     * add a clue twice.
     */
    private void prepareClues() {
        switch(clueCpt){
            case 0:
                // A shown interstitial cannot be shown again, so moving past the first clue
                // requests a fresh one for the second.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;

                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_3_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_3_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_3_clue3);
                clueCpt++;
                break;
            default:
                break;
        }
    }

    /**
     * Shows all unlocked clues in a dialog that can only be dismissed with its close button.
     * Nothing is shown while the activity is finishing.
     */
    private void showCluesModal(){
        if(!isFinishing()) {
            LovelyStandardDialog dial = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues)
                    .setCancelable(false)
                    .setPositiveButton(R.string.close_text, null);

            dial.show();
        }
    }
}
