/*
 * Runs level 31, a dice game driven by the accelerometer. Each detected shake rolls one die: the
 * first sets n1, the second sets n2, and a total of 9 enables the validate button. The activity is
 * its own sensor listener. It registers in onCreate and onResume, and unregisters in onPause and
 * after a win. Clues unlock one at a time through clueCpt (0 to 3), the first two when an
 * interstitial closes and the third when a rewarded video pays out. A stored clue from
 * MainActivity can stand in for either ad through the skip menu. Validating reports level 31 to
 * MainActivity and closes the screen.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.Random;

public class Niv31Activity extends AppCompatActivity implements SensorEventListener {

    /**
     * Compared against the speed value computed in onSensorChanged, which is scaled by 10000 and
     * divided by the elapsed milliseconds.
     */
    private static final int SHAKE_THRESHOLD = 500;
    private Random r;
    /**
     * A value below 1 means the die has not been rolled yet. Rolled values run from 1 to 6, and
     * the dice go back to -1 after a lost pair.
     */
    private int n1 = -1, n2 = -1;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    private TextView infoText;
    private Button indiceButton, validerButton;
    private ImageView diceImage;
    /**
     * Set when the interstitial reports no fill, so clues 1 and 2 are then handed out without an
     * ad.
     */
    private boolean bugAd = false;
    /**
     * Set when the rewarded video reports no fill, so clue 3 is then handed out without an ad.
     */
    private boolean bugReward = false;

    /**
     * Clues unlocked so far. Only prepareClues raises it, and its value decides which ad a clue
     * needs.
     */
    private int clueCpt = 0;
    /**
     * Clue text shown in the dialog, with each clue after the first preceded by a blank line.
     */
    private String clues = "";

    private SensorManager senSensorManager;
    private Sensor senAccelerometer;

    /**
     * Previous accelerometer reading, updated only when a sample passes the 150 ms throttle.
     */
    private float last_x;
    private float last_y;
    private float last_z;
    /**
     * Starts at 0, so the very first sample always passes the throttle. Its elapsed time is then
     * the whole clock value, which makes its speed close to zero, so it only becomes the baseline
     * reading.
     */
    private long lastUpdate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv31);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // The listener's onAdClosed grants a clue, and the skip menu invokes it directly to grant
        // a clue without any ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No fill means the network has no ad to give, so clues are released without one.
                // Other errors ask the player to connect.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(Niv31Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        // Requested early so the first clue press can show the interstitial at once.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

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
                // Each rewarded ad can play only once, so a replacement is loaded every time one
                // closes.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The RewardItem is ignored, which is why the skip menu can pass null here.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(Niv31Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        infoText = findViewById(R.id.infoText);
        diceImage = findViewById(R.id.diceImage);

        r = new Random();

        senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registering here starts shake detection right away; onResume registers again later on.
        senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interstitial for clues 0 and 1, rewarded video for clue 2, and at 3 the already
                // unlocked clues are simply shown again.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else if (bugAd) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(Niv31Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                            // Asks for another interstitial so that a later press may succeed.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
                        }
                        break;

                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The third-clue label is set when the video starts playing; the clue
                            // text is added in onRewarded.
                            indiceButton.setText(R.string.clue_text3);
                        } else if (bugReward) {
                            prepareClues();
                            showCluesModal();
                        } else {
                            Toast.makeText(Niv31Activity.this.getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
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
                MainActivity.niveauSucceed(31, getString(R.string.niv_31_success), v.getContext());
                finish();
            }
        });
    }

    /**
     * Turns accelerometer samples into dice rolls. A sample counts as a shake when the change in
     * summed acceleration, divided by the time since the last processed sample and scaled by
     * 10000, exceeds SHAKE_THRESHOLD.
     */
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;

        // Only accelerometer events are handled; other sensor types fall through untouched.
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            long curTime = System.currentTimeMillis();

            // Samples that arrive within 150 ms of the last processed one are dropped entirely,
            // and the stored reading is not updated for them.
            if ((curTime - lastUpdate) > 150) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                // Worked example: if x+y+z rises by 12 over 200 ms, the speed is 12 / 200 * 10000
                // = 600, above 500, so it counts as a shake. A rise of 10 over 200 ms gives
                // exactly 500, which is not above the threshold.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                if (speed > SHAKE_THRESHOLD) {
                    // Every shake over the threshold vibrates for 500 ms, even while both dice are
                    // already set and no roll happens.
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    //deprecated in API 26
                    if(Build.VERSION.SDK_INT >= 26) {
                        // VibrationEffect exists from API level 26, and older devices use the
                        // millisecond overload below.
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else{
                        v.vibrate(500);
                    }

                    // The first die is rolled only when n1 is unset. nextInt(6) gives 0 to 5, so
                    // adding 1 yields 1 to 6.
                    if(n1 < 1) {
                        n1 = r.nextInt(6) + 1;

                        // Picks the face drawable that matches the rolled value; each value from 1
                        // to 6 has its own case.
                        switch (n1) {
                            case 1:
                                diceImage.setImageResource(R.drawable.ic_dice_1);
                                break;

                            case 2:
                                diceImage.setImageResource(R.drawable.ic_dice_2);
                                break;

                            case 3:
                                diceImage.setImageResource(R.drawable.ic_dice_3);
                                break;

                            case 4:
                                diceImage.setImageResource(R.drawable.ic_dice_4);
                                break;

                            case 5:
                                diceImage.setImageResource(R.drawable.ic_dice_5);
                                break;

                            case 6:
                                diceImage.setImageResource(R.drawable.ic_dice_6);
                                break;
                        }
                        // The image becomes visible at the first roll and remains visible after
                        // that.
                        diceImage.setVisibility(View.VISIBLE);
                        // Shows the first value with a placeholder for the second, for example "4
                        // + ?".
                        infoText.setText(n1 + " + ?");
                    } else if(n2 < 1) {
                        // Second die. While the delayed check below is pending, both dice are 1 or
                        // more, so shakes in that second neither roll nor reset anything.
                        n2 = r.nextInt(6) + 1;
                        // Same value-to-face mapping as for the first die, and it replaces the
                        // first die's image.
                        switch (n2) {
                            case 1:
                                diceImage.setImageResource(R.drawable.ic_dice_1);
                                break;

                            case 2:
                                diceImage.setImageResource(R.drawable.ic_dice_2);
                                break;

                            case 3:
                                diceImage.setImageResource(R.drawable.ic_dice_3);
                                break;

                            case 4:
                                diceImage.setImageResource(R.drawable.ic_dice_4);
                                break;

                            case 5:
                                diceImage.setImageResource(R.drawable.ic_dice_5);
                                break;

                            case 6:
                                diceImage.setImageResource(R.drawable.ic_dice_6);
                                break;
                        }

                        // Shows the full pair, for example "3 + 6", before the delayed result
                        // replaces it.
                        infoText.setText(n1 + " + " + n2);

                        // The one-second delay lets the second die show before the result. Totals
                        // of 9 are 3+6, 4+5, 5+4 and 6+3, so 4 of 36 outcomes (1 in 9) win. On a
                        // win listening stops, though onResume registers the listener again. On a
                        // loss the button stays disabled and both dice are cleared for a new roll.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(n1 + n2 == 9) {
                                    infoText.setText("Bien jou\u00e9 !");
                                    validerButton.setEnabled(true);
                                    senSensorManager.unregisterListener(Niv31Activity.this);
                                    return;
                                }
                                // Putting both dice back to -1 lets the next shake start a fresh
                                // pair from the first die.
                                infoText.setText("Perdu !");
                                n1 = -1;
                                n2 = -1;
                            }
                        }, 1000);
                    }
                }
                // Stored after every processed sample, shake or not, so the next speed measures
                // change from this reading.
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }
    }

    /**
     * Required by SensorEventListener, but accuracy changes do not affect the game.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // accuracy changes are not used
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops shake detection while the activity is not in the foreground.
        senSensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on return, including after a win has unregistered the listener.
        senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded ad instance before the activity is destroyed.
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
        final int id = item.getItemId();

        if (id == R.id.action_skip) {
            // While fewer than three clues are unlocked, the player is offered a stored clue or a
            // purchase. Once all are unlocked, or if the activity is finishing, the existing clues
            // are shown instead.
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
                                    // Reuses the ad listeners so a stored clue unlocks exactly as
                                    // a watched ad would. Below 2 it goes through the interstitial
                                    // path, at 2 through the rewarded one.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);

                                    // The stored clue is spent after the unlock has already run.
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
                                    // Returns result code 13741 to the caller and closes this
                                    // level.
                                    setResult(13741);
                                    finish();
                                }
                            })
                            .show();
                }
            } else
                showCluesModal();
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    /**
     * Appends the clue at position clueCpt and moves the counter on. For example, at 2 it adds
     * clue 3 and sets the counter to 3; at 3 no case matches, so repeated calls add nothing.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                // The shown interstitial is used up, so another is requested for the second clue.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_31_clue);
                break;

            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_31_clue2);
                break;

            case 2:
                clues += "\n\n" + getString(R.string.niv_31_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Skipped while finishing, because late ad callbacks could otherwise open a dialog on an
        // activity that is closing.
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
