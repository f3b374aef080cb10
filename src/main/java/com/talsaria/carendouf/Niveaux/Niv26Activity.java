/*
 * Level 26 screen where typing the answer enables the validate button, and clues unlock one at a
 * time behind ads. clueCpt drives the flow: at 0 and 1 a tap shows an interstitial, at 2 a
 * rewarded video, and at 3 it only redisplays the text. Each ad's close or reward callback runs
 * prepareClues, which advances clueCpt and appends a clue, and then showCluesModal. A no-fill load
 * error sets bugAd or bugReward so clues unlock without the ad. The skip menu spends a stored
 * no-ad clue by calling those same listener methods directly, or, when none remain, ends the
 * activity with a result code.
 */
package com.talsaria.carendouf.Niveaux;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Niv26Activity extends AppCompatActivity {

    /**
     * Serves the first two clues. prepareClues requests a fresh one after the first clue, so one
     * can be ready for the second.
     */
    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set only on a no-fill error and never cleared, so from then on clue taps skip the
     * interstitial.
     */
    private boolean bugAd = false;
    private boolean bugReward = false;
    private Button indiceButton, validerButton;
    /**
     * Changed only in prepareClues, by one in each of cases 0 to 2, so it ranges from 0 to 3.
     */
    private int clueCpt = 0;
    private String clues = "", reponse;
    private EditText reponseEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv26);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // This listener is also called from the skip menu when a paid clue is spent,
                // so it must unlock a clue without an ad having been shown.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Any other error only asks the user to connect; the clue stays locked until a
                // later tap retries.
                switch (i) {
                    // error code 3: clues are given without the ad
                    case AdRequest.ERROR_CODE_NO_FILL:
                        bugAd = true;
                        break;
                    default:
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }
        });
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();

        interstitialAd.loadAd(interstitialRequest);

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
                // Reloads after each close so the next tap can show a video.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Also called by the skip menu with a null RewardItem, which is never read here.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                switch (i) {
                    // error code 3: clues are given without the ad
                    case AdRequest.ERROR_CODE_NO_FILL:
                        bugReward = true;
                        break;
                    default:
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        adView.loadAd(adRequest);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch depends on clueCpt, which advances only once a listener calls
                // prepareClues, not at the moment the ad is shown.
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
                            // Retries the load so a later tap may find an ad ready.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // The label is set here because prepareClues case 2 leaves the button
                            // text unchanged.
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
                        // All three clues are unlocked, so the text is shown again and no ad is
                        // involved.
                        showCluesModal();
                        break;
                    default:
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabled only while the typed text matches reponse, ignoring case.
                MainActivity.niveauSucceed(26, getString(R.string.niv_26_success), v.getContext());
                finish();
            }
        });

        reponseEdit = findViewById(R.id.reponseEditText);
        reponseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison ignores case using the default locale. reponse is assigned below
                // and must be set before any text change, because this watcher dereferences it.
                if (s.toString().toLowerCase().equals(reponse.toLowerCase()))
                    validerButton.setEnabled(true);
                else
                    validerButton.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Repeats the same check after the edit is applied, so the button state reflects the
            // final text.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().toLowerCase().equals(reponse.toLowerCase()))
                    validerButton.setEnabled(true);
                else
                    validerButton.setEnabled(false);
            }
        });
        reponse = getString(R.string.niv_26_answer);

        TextView infoTextView = findViewById(R.id.infoText);

        // Over 600 ms the info text grows from 10% to full size while its alpha falls from 1 to 0,
        // so it ends invisible.
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(infoTextView, "scaleX", 0.1f, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(infoTextView, "scaleY", 0.1f, 1);
        ObjectAnimator appearAnim = ObjectAnimator.ofFloat(infoTextView, "alpha", 1f, 0f);
        animSet.playTogether(scaleXAnim, scaleYAnim, appearAnim);
        animSet.setDuration(600);
        animSet.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_skip) {
            // When the activity is closing or all clues are unlocked, no clue is spent.
            // showCluesModal also does nothing while closing.
            if (isFinishing() || clueCpt >= 3) {
                showCluesModal();
            } else if (MainActivity.remainingClues > 0) {
                LovelyStandardDialog dialogNoAdClue = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues));
                dialogNoAdClue.setNegativeButton(android.R.string.cancel, null);
                dialogNoAdClue.setPositiveButton(R.string.use_clue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks the listener matching the next clue: the interstitial path for
                        // clueCpt 0 or 1, the rewarded path for 2. Each grants the clue exactly as
                        // a finished ad would, then useNoAdClue records the spend with
                        // MainActivity.
                        if (clueCpt < 2) {
                            interstitialAd.getAdListener().onAdClosed();
                        } else {
                            mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                        }
                        MainActivity.useNoAdClue();
                    }
                });
                dialogNoAdClue.show();
            } else {
                LovelyStandardDialog dialogNoClue = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.no_clues));
                dialogNoClue.setNegativeButton(android.R.string.cancel, null);
                dialogNoClue.setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result must be set before finish for it to be delivered to the
                        // caller.
                        setResult(13741);
                        finish();
                    }
                });
                dialogNoClue.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called at start, after each video closes and after a failed tap, so a video is requested
     * again each time.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                .build();
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), adRequest);
    }

    /**
     * Each case unlocks the clue for the current count. Case 0 also requests a new interstitial
     * and case 1 relabels the button. From 3 nothing changes, so repeated calls cannot add text
     * past the third clue.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE")
                        .build();
                interstitialAd.loadAd(adRequest);
                clueCpt += 1;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_26_clue);
                break;
            case 1:
                clueCpt += 1;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_26_clue2);
                break;
            case 2:
                // The appended text is separated from earlier clues by a blank line.
                clues += "\n\n" + getString(R.string.niv_26_clue3);
                clueCpt += 1;
                break;
        }
    }

    private void showCluesModal() {
        if (!isFinishing()) {
            LovelyStandardDialog dialogClues = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues);
            // Only the close button dismisses the dialog.
            dialogClues.setCancelable(false);
            dialogClues.setPositiveButton(R.string.close_text, null);
            dialogClues.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video instance, which was obtained with this activity as context,
        // before the activity is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
