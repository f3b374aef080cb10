/*
 * Runs a vibration level: tapping the play image plays a fixed on/off vibration pattern once, and
 * tapping it again stops it. The validate button is enabled only while the typed text equals the
 * stored answer, ignoring case. Validating records level 20 as passed and closes the activity.
 * Clues unlock in three steps through an interstitial, a rewarded video, a no-fill fallback or a
 * stored no-ad clue, sharing clueCpt and clues between prepareClues and showCluesModal. Without a
 * vibrator only a device message appears, and none of the ads, buttons or listeners are set up.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Unlike the sensor level, this activity implements no listener interface and uses anonymous
 * listeners only.
 */
public class Niv20Activity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    private Vibrator vib;

    private Button indiceButton;
    private Button validerButton;
    private EditText reponseEdit;

    /**
     * Posted after playback starts, to put the play icon back once the pattern has run.
     */
    private Runnable runnable;
    /**
     * Built when the activity is created on the main thread, so the posted runnable runs on the UI
     * thread and may touch views.
     */
    private final Handler handlerTimer = new Handler();
    private ImageView playImage;

    /**
     * Set on a no-fill ad error; then the clue button gives clues without the matching ad.
     */
    private boolean bugAd = false;
    private boolean bugReward = false;

    /**
     * Unlocked clue count, 0 to 3, with their text in clues separated by blank lines.
     */
    private int clueCpt = 0;
    private String clues = "";

    /**
     * Loaded at the end of onCreate; text watcher callbacks only fire on later edits.
     */
    private String reponse;
    /**
     * True from the play tap until a stop tap, onPause or the runnable resets it.
     */
    private boolean isPlaying = false;

    /**
     * Durations in milliseconds. A long beep and the gap inside a group are both 300 ms, and INTER
     * is the gap between groups.
     */
    private final int BIP_COURT = 100;
    private final int BIP_LONG = 300;
    private final int PAUSE =  300;
    private final int INTER = 1500;
    // Vibration pattern: alternating off/on durations, starting with off
    private long [] codeMorse = {PAUSE,BIP_LONG,PAUSE,BIP_COURT,PAUSE,BIP_LONG,PAUSE,BIP_COURT,
            INTER,
            BIP_LONG,PAUSE,BIP_LONG,PAUSE,BIP_LONG,
            INTER,
            BIP_LONG,PAUSE,BIP_COURT,PAUSE,BIP_COURT,
            INTER,
            BIP_COURT,INTER,
            BIP_LONG,PAUSE,BIP_COURT,PAUSE,BIP_COURT,PAUSE,BIP_LONG};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv20);

        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Every view field, ad object and listener is left unset in this case. Later code guards
        // on hasVibrator or null before using them.
        if (!vib.hasVibrator())
            Toast.makeText(this, getString(R.string.device_error), Toast.LENGTH_SHORT).show();
        else {

            // ***************ADS***************

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
            // Its close event grants clues 1 and 2, and a no-fill failure enables the ad-free
            // fallback.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    if (i == AdRequest.ERROR_CODE_NO_FILL)
                        bugAd = true;
                    else
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClosed() {
                    // Granted on close, whether or not the player watched the whole ad.
                    prepareClues();
                    showCluesModal();
                }
            });

            // Loaded ahead of time so the first clue tap can show it immediately.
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
                    // Each rewarded video plays once, so another is requested when one closes.
                    loadRewardedVideoAd();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Grants clue 3; the menu also calls this with a null reward item, which is
                    // never read.
                    prepareClues();
                    showCluesModal();
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // No fill lets clue 3 be given directly; other failures are reported as a
                    // connection problem.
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


            MobileAds.initialize(this, getString(R.string.google_app_id));
            AdView adView = findViewById(R.id.adView);
            // Banner ad only; it has no part in the clue logic.
            adView.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

            // ***************Button && LISTENER***************

            indiceButton = findViewById(R.id.indiceButton);
            validerButton = findViewById(R.id.validerButton);

            indiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps for clues 1 and 2 use the interstitial, clue 3 uses the rewarded video,
                    // and after that the dialog is just reopened.
                    switch (clueCpt) {
                        case 0:
                        case 1:
                            // Showing the ad is all that happens here; the clue comes from
                            // onAdClosed.
                            if (interstitialAd.isLoaded())
                                interstitialAd.show();
                            else if (bugAd) {
                                prepareClues();
                                showCluesModal();
                            }
                            else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                            break;

                        case 2:
                            if (mRewardedVideoAd.isLoaded())
                            {
                                mRewardedVideoAd.show();
                                // Label changes as the video starts; the clue waits for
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
                            // All clues unlocked, so the existing text is shown again.
                            showCluesModal();
                            break;
                    }
                }
            });

            validerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records level 20 with its success message before closing.
                    MainActivity.niveauSucceed(20, getString(R.string.niv_20_success), v.getContext());
                    finish();
                }
            });

            runnable = new Runnable() {
                @Override
                public void run() {
                    // Skips the reset if playback was already stopped by a tap or onPause.
                    if (isPlaying) {
                        playImage.setImageResource(R.drawable.ic_play);
                        isPlaying = false;
                    }
                }
            };

            playImage = findViewById(R.id.playImage);
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping cancels the vibration and drops the posted icon reset, so it cannot
                    // fire during a later playback.
                    if (isPlaying) {
                        isPlaying = false;
                        playImage.setImageResource(R.drawable.ic_play);
                        vib.cancel();
                        handlerTimer.removeCallbacks(runnable);
                    } else {
                        isPlaying = true;
                        playImage.setImageResource(R.drawable.ic_stop);
                        // Repeat index -1 plays the pattern once.
                        vib.vibrate(codeMorse,-1);
                        // 12400 ms is the sum of every duration in codeMorse, so the icon resets
                        // as the pattern ends. A change to the pattern needs this delay changed to
                        // match.
                        handlerTimer.postDelayed(runnable, 12400);
                    }
                }
            });

            reponseEdit = findViewById(R.id.reponseEditText);
            reponseEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Both sides are lowercased, so "ABC" matches an answer of "abc". Spaces are
                    // not trimmed, so a trailing space keeps the button disabled.
                    if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                        validerButton.setEnabled(true);
                    } else
                        validerButton.setEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Repeats the onTextChanged check on the final text, keeping the button state
                    // in step with the field.
                    if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
                        validerButton.setEnabled(true);
                    } else
                        validerButton.setEnabled(false);

                }
            });
        }

        // Read even when there is no vibrator, although the watcher that uses it is then never
        // attached.
        reponse = getString(R.string.niv_20_answer);
    }


    @Override
    public void onPause()  {
        super.onPause();

        // Stops the vibration and drops any pending icon reset when the activity leaves the
        // foreground, so the play icon is shown again.
        vib.cancel();
        handlerTimer.removeCallbacks(runnable);
        if (isPlaying) {
            playImage.setImageResource(R.drawable.ic_play);
            isPlaying = false;
        }
    }

    /**
     * Releases the rewarded video ad when one was created.
     */
    @Override
    protected void onDestroy()
    {
        // Without a vibrator no rewarded video was created.
        if (mRewardedVideoAd != null)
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
            // Without a vibrator no ad or clue is set up, so only the device message is shown.
            if (!vib.hasVibrator())
                Toast.makeText(this, getString(R.string.device_error), Toast.LENGTH_SHORT).show();
            else if (!isFinishing() && clueCpt < 3)
            {
                // With stored no-ad clues left, offers to spend one; otherwise offers to buy more.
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
                                    // Calls the ad listeners directly, so a no-ad clue runs the
                                    // same code as a watched ad: the interstitial path for clues 1
                                    // and 2, the rewarded path for clue 3.
                                    if (clueCpt < 2)
                                        interstitialAd.getAdListener().onAdClosed();
                                    else
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    // Reached only through the positive button; cancelling keeps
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
                                    // Hands result code 13741 back to the caller before closing.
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

        // Super's result is returned even when the skip item was handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requested at start, after each video closes, and on a clue tap when none is loaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Appends the next clue and increments clueCpt; with clueCpt at 3 no case matches and nothing
     * changes.
     */
    private void prepareClues()
    {
        switch (clueCpt)
        {
            case 0:
                // An interstitial can be shown once, so a new one is loaded for clue 2.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_20_clue);

                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_20_clue2);
                break;
            // No label change here; the label for this step was set when the video was shown.
            case 2:
                clues += "\n\n" + getString(R.string.niv_20_clue3);
                clueCpt++;

                break;
        }
    }

    private void showCluesModal()
    {
        // Not shown once the activity is finishing, so no dialog is opened on a closing window.
        if (!isFinishing())
        {
            LovelyStandardDialog dialog = new LovelyStandardDialog(Niv20Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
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
