/*
 * Runs level 27: the validate button is enabled only while the gravity sensor reports the device
 * held roughly upside down in portrait, and tapping it records the success through MainActivity
 * and closes the screen. Up to three clues unlock in order, the first two behind an interstitial
 * ad and the third behind a rewarded video. Each ad's close or reward callback calls prepareClues
 * and then showCluesModal. clueCpt and clues are the shared state: prepareClues advances the
 * counter and appends text, and every clue dialog shows the text gathered so far. The skip menu
 * can spend a stored clue instead of an ad by calling those same ad callbacks directly.
 */
package com.talsaria.carendouf.Niveaux;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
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

public class Niv27Activity extends AppCompatActivity implements SensorEventListener {

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private Button indiceButton,validerButton;
    /**
     * Set when an ad load fails with AdRequest.ERROR_CODE_NO_FILL, bugAd for the interstitial and
     * bugReward for the rewarded video; the clue button then grants the clue without an ad.
     * Nothing here resets them, so one no-fill failure keeps that path open for the rest of this
     * activity.
     */
    private boolean bugAd=false, bugReward=false;
    /**
     * Number of clues unlocked, from 0 to 3; at 0 and 1 the clue button goes through the
     * interstitial, at 2 through the rewarded video, and at 3 it only shows the text again.
     */
    private int clueCpt=0;
    /**
     * Clue text gathered so far, which showCluesModal displays as the dialog message.
     */
    private String clues="";
    private SensorManager mySensorManager;
    private Sensor myGravitySensor;
    float standardGravity,thresholdGravity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv27);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // The listener stays attached to the ad so the skip menu can fetch it with getAdListener
        // and call onAdClosed itself.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No fill (code 3) means no ad is available rather than a network problem, so it
                // opens the free clue path; any other code asks the user to connect.
                if(errorCode==AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(),getString(R.string.please_connect),Toast.LENGTH_SHORT).show();
            }

            // Runs after the user dismisses an interstitial and also when the skip menu spends a
            // stored clue; prepareClues must append the new clue before the dialog reads clues.
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        // Built once and reused for the first interstitial load and for the banner below.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(adRequest);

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
                // If the user closes the video without earning the reward, clueCpt stays at 2, and
                // the next tap needs this fresh load.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Unlocks the third clue only when the reward is granted, not merely on close;
                // rewardItem is never read, which lets the skip menu pass null.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                if(i==AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(getBaseContext(),getString(R.string.please_connect),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the unlock path from the number of clues already shown; any other value
                // does nothing.
                switch(clueCpt){
                    case 3: showCluesModal(); break;
                    case 2: //Rewarded video
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                            // Set when the video starts, so the label already shows the third-clue
                            // text even if the user closes without the reward.
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // With no loaded video and no code 3 failure, the tap asks to connect and
                            // requests a new video.
                            if(bugReward){
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                loadRewardedVideoAd();
                            }
                        }
                        break;
                    case 1:
                    case 0:
                        // The first and second clues both use the interstitial; prepareClues
                        // reloads it after the first clue so another ad can be ready for the
                        // second.
                        if(interstitialAd.isLoaded())
                            interstitialAd.show();
                        else {// Interstitial not loaded
                            if (bugAd) {// Load failed with error code 3, give the clue without the ad
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                // Retries the load so that a later tap may find an ad ready; if
                                // this attempt gets no fill, the failure listener sets bugAd.
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                        }
                        break;
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports level 27 and its success text to MainActivity, then closes this screen.
                MainActivity.niveauSucceed(27, getString(R.string.niv_27_success), v.getContext());
                finish();
            }
        });

        standardGravity = 9.80665f;
        thresholdGravity = standardGravity/2;

        mySensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // The listener for this sensor is registered in onResume and removed in onPause, not here.
        myGravitySensor = mySensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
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

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_skip) {
            // At three clues the answer is already unlocked, so no stored clue is spent.
            if(isFinishing() || clueCpt>=3){// If activity is finishing or full clue, only showClueModal to read the answer
                showCluesModal();
            } else {// Check remaining clues
                // The count of stored clues is a static field kept in MainActivity and read here.
                if (MainActivity.remainingClues > 0) {
                    new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.ic_walk)
                            .setTitle(getString(R.string.no_ad_clue))
                            .setMessage(getString(R.string.remaining_clues,MainActivity.remainingClues))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reuses the ad callbacks to unlock the next clue without an
                                    // ad: below 2 through the interstitial path, at 2 through the
                                    // rewarded path. onRewarded ignores its argument, so null
                                    // works. The stored clue is spent after the clue has been
                                    // shown.
                                    if(clueCpt<2)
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
                                    // Returns result code 13741 to the activity that started this
                                    // level and closes, which leaves buying clues to that caller.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor,int changedValue) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        Sensor currentSensor = sensorEvent.sensor;
        // Gravity components in m/s² along the device axes, x across the screen and y along it.
        // Example: held upright in portrait the reading is about x=0, y=+9.8; turned upside down
        // it is about x=0, y=-9.8, which passes -2<x<2 and y<-8.
        float y = sensorEvent.values[1];
        float x = sensorEvent.values[0];
        // Any reading outside that window disables the button again, so it stays enabled only
        // while the pose is held.
        if(currentSensor.getType() == Sensor.TYPE_GRAVITY)
            if(x>-2 && x<2 && y<-8)
                validerButton.setEnabled(true);
            else
                validerButton.setEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor updates while the screen is not in the foreground, so the button is no
        // longer toggled in the background.
        mySensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_NORMAL is enough here because each reading only toggles a button.
        mySensorManager.registerListener(this,myGravitySensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void loadRewardedVideoAd() {
        // Uses the rewarded ad unit id from resources; the outcome arrives through the listener
        // set in onCreate.
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    private void prepareClues() {
        // Each call unlocks at most one clue and raises clueCpt by one; at 3 nothing changes, so
        // further calls only show the same text again.
        switch (clueCpt) {
            case 2:
                // Later clues follow a blank line; the first clue is added with no separator
                // because clues starts empty.
                clues = clues + "\n\n" + (getString(R.string.niv_27_clue3));
                clueCpt++;
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues = clues + "\n\n" + (getString(R.string.niv_27_clue2));
                break;
            case 0:
                // Requests a fresh interstitial as soon as the first one has been used, so the
                // second clue can also be paid with an ad.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_27_clue);
                break;
        }
    }

    private void showCluesModal(){
        // Skips opening a dialog once the activity is finishing.
        if(!isFinishing())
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

    @Override
    protected void onDestroy() {
        // Releases the rewarded video ad before the activity is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
