/*
 * Runs a shake level: each accelerometer sample that counts as a shake lowers a counter from 1000
 * by 50, and at zero the validate button is enabled and sensor listening stops. Validating records
 * level 1 as passed through MainActivity and closes the activity. Up to three clues unlock in
 * order: the first two after an interstitial ad closes, the third after a rewarded video pays out.
 * A clue is also given without an ad when the ad server reports no fill, or when the player spends
 * a stored no-ad clue from the menu. Each of these paths goes through prepareClues then
 * showCluesModal, which share clueCpt and the accumulated clues text.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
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
 * The activity is its own accelerometer listener, so registerListener and unregisterListener both
 * pass this.
 */
public class Niv1Activity extends AppCompatActivity implements SensorEventListener{

    private SensorManager senSensorManager;
    private Sensor senAccelerometer;

    /**
     * Starts at 0, so the first sample's diffTime is the whole epoch time in ms. Its speed is then
     * close to zero, and that sample only seeds last_x, last_y and last_z.
     */
    private long lastUpdate = 0;
    private float last_x;
    private float last_y;
    private float last_z;
    /**
     * Compared with the speed from onSensorChanged. Example: the x+y+z sum changes by 6 over 110
     * ms, giving 6 / 110 * 10000 ≈ 545, which is above 500 and so counts as a shake.
     */
    private static final int SHAKE_THRESHOLD = 500;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    private Button indiceButton;
    private Button validerButton;
    private TextView compteText;

    /**
     * Shake counter shown in compteText; at 50 per shake, 20 accepted shakes bring it from 1000 to
     * exactly 0.
     */
    private int compte = 1000;

    /**
     * Set when an ad request fails with no fill, letting the clue button give clues without an ad;
     * nothing in this class sets these flags back to false.
     */
    private boolean bugAd = false;
    private boolean bugReward = false;

    /**
     * Number of clues unlocked, 0 to 3; clues holds their text joined by blank lines.
     */
    private int clueCpt = 0;
    private String clues = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv1);

        // ***************ADS***************

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // Failed loads and the close event drive clues 1 and 2; showing the ad does nothing by
        // itself.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                // No fill means no ad will come, so clues are given for free; any other error is
                // taken as a connection problem.
                if (i == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                // The clue is granted when the interstitial closes, however the player closed it.
                prepareClues();
                showCluesModal();
            }
        });

        // Loaded up front so the first tap on the clue button can show it at once.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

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
                // A rewarded video plays once, so a new one is requested after each close.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Grants the third clue; the menu also calls this with a null item, so rewardItem
                // must not be read here.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                if (i == AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();


        MobileAds.initialize(this,getString(R.string.google_app_id));
        // Banner ad in the layout, independent of the clue flow.
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        // ***************Button && LISTENER***************

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        compteText = findViewById(R.id.compteText);

        senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Normal-rate delivery; onSensorChanged further drops samples less than 100 ms apart.
        senSensorManager.registerListener(this,senAccelerometer,SensorManager.SENSOR_DELAY_NORMAL);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Clues 1 and 2 come through the interstitial, clue 3 through the rewarded video, and
            // once all three are unlocked the button only reopens the dialog.
            switch (clueCpt)
                {
                    case 0:
                    case 1:
                        // When the ad shows, the clue arrives later through onAdClosed.
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd)
                        {
                            prepareClues();
                            showCluesModal();
                        }
                        else
                        {
                            Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Requests a new interstitial so a later tap can find one loaded.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }

                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded())
                        {
                            mRewardedVideoAd.show();
                            // Label is switched when the video starts; the clue itself waits for
                            // onRewarded.
                            indiceButton.setText(R.string.clue_text3);
                        }
                        else if (bugReward)
                        {
                            prepareClues();
                            showCluesModal();
                        }
                        else
                        {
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

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the level number 1 and its success message, then finish returns to the
                // previous screen.
                MainActivity.niveauSucceed(1, getString(R.string.niv_1_success), v.getContext());
                finish();
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    /**
     * Detects shakes from the change in the summed x, y and z readings between accepted samples
     * and lowers the counter for each one.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        Sensor mySensor = event.sensor;

        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long curTime = System.currentTimeMillis();

            // Samples within 100 ms of the last accepted one are ignored completely, including the
            // last-value update below.
            if ((curTime - lastUpdate) > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                // Change of the axis sum per millisecond, scaled by 10000. A steady device gives a
                // speed near 0 even under gravity, because only the change counts.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                if (speed > SHAKE_THRESHOLD)
                {
                    compte -= 50;
                    compteText.setText(compte+"");

                    // At zero the listener is removed; onResume checks compte > 0, so it is not
                    // registered again.
                    if (compte <= 0)
                    {
                        validerButton.setEnabled(true);
                        senSensorManager.unregisterListener(this);
                    }
                }


                // Stored only for accepted samples, so each comparison spans at least 100 ms.
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops accelerometer updates while the activity is not in the foreground. onResume
        // registers again while the level is unsolved.
        senSensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register this class as a listener for the accelerometer sensor while unsolved
        if (compte > 0)
            senSensorManager.registerListener(this,senAccelerometer,SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the rewarded video ad bound to this activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_skip)
        {
            // While clues remain and the activity is live, the skip item offers a stored no-ad
            // clue, or offers to buy more when none are left.
            if (!isFinishing() && clueCpt < 3)
            {
                if (MainActivity.remainingClues > 0)
                {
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
                                    // Calls the ad listeners directly, so a no-ad clue follows the
                                    // same prepareClues and showCluesModal path as a watched ad.
                                    // The interstitial path is used for clues 1 and 2, the
                                    // rewarded one for clue 3.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    // Spent only when the positive button is pressed; cancel keeps
                                    // the stored count.
                                    MainActivity.useNoAdClue();
                                }
                            })
                            .show();
                }
                else
                {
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
                                    // Returns result code 13741 to the calling activity, which
                                    // decides what to do with it.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            }
            else
                showCluesModal();
        }

        // Super's result is returned even after the skip item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the rewarded ad unit from resources. It is called at start, after each close, and on a
     * tap while no video is loaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Appends the next clue and advances clueCpt by one. At 3 no case matches, so extra calls
     * change nothing. After three calls clues reads clue1, blank line, clue2, blank line, clue3.
     */
    private void prepareClues()
    {
        switch (clueCpt)
        {
            case 0:
                // An interstitial shows only once, so a fresh one is requested for clue 2.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_1_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_1_clue2);
                break;
            // The button label for this step was already set when the video was shown.
            case 2:
                clues += "\n\n" + getString(R.string.niv_1_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal()
    {
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing())
        {
            LovelyStandardDialog dialog = new LovelyStandardDialog(Niv1Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues)
                    .setCancelable(false);

            dialog.setPositiveButton(R.string.close_text, null);
            dialog.show();
        }
    }
}
