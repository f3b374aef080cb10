/*
 * Runs one puzzle level: the validate button is enabled only while the typed text contains the
 * expected answer, ignoring case. Clues unlock in order: the first two after an interstitial ad is
 * closed, the third after a rewarded video pays out, and each is granted directly once its ad
 * reports no fill. Every route to a clue goes through prepareClues, which advances clueCpt and
 * appends to clues, and then through showCluesModal, which displays every clue gathered so far.
 * The skip menu item lets the player spend a stored clue instead of an ad, or leave to buy more.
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

public class Niv7Activity extends AppCompatActivity {

    private Button indiceButton;
    private Button validerButton;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when the interstitial fails with a no-fill error and never cleared in this class; from
     * then on a clue click grants the first two clues without an ad.
     */
    private boolean bugAd = false;
    /**
     * Plays the same role as bugAd for the rewarded video, which gates the third clue.
     */
    private boolean bugReward = false;
    /**
     * Number of clues unlocked, from 0 to 3; only prepareClues raises it, and both the clue button
     * and the skip menu choose their path from it.
     */
    private int clueCpt = 0;
    /**
     * Text of every unlocked clue, separated by blank lines, shown whole by showCluesModal.
     */
    private String clues = "";
    /**
     * Expected answer, read from resources at the end of onCreate; the text watcher calls
     * toLowerCase on it, so it must be set before the first text change the watcher handles.
     */
    private String reponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv7);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // The clue is granted only when the player closes the interstitial; a load failure other
        // than no fill just shows the connect prompt.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });

        // The first interstitial is requested at start so it can be ready by the first clue click.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        interstitialAd.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Only onRewarded grants a clue, so a video closed before its reward gives nothing; each
        // close requests a new video.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() { }
            @Override
            public void onRewarded(RewardItem reward) {
                prepareClues();
                showCluesModal();
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
                    bugReward = true;
                else
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {}
            @Override
            public void onRewardedVideoAdOpened() {}
            @Override
            public void onRewardedVideoStarted() { }
            @Override
            public void onRewardedVideoCompleted() {}
        });

        // Preloads the video that the third clue needs.
        loadRewardedVideoAd();

        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        // The banner in the layout gets its own request, separate from the interstitial's.
        mAdView.loadAd(adRequest2);

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        final EditText nomEditText = findViewById(R.id.nomEditText);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clue count picks the source of the next clue: 0 and 1 use the interstitial,
                // 2 the rewarded video, and 3 only shows the clues again. For example, after two
                // clues clueCpt is 2, so a click plays the video and the third clue comes from
                // onRewarded.
                switch(clueCpt) {
                    case 0:
                    case 1:
                        if(interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            // Once no fill has been reported, the clue is granted at once so the
                            // player is not blocked by a missing ad.
                            if(bugAd) {
                                prepareClues();
                                showCluesModal();
                            } else {
                                // An interstitial that isn't ready for any other reason gives no
                                // clue; the player is asked to connect and a new ad is requested.
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                        }
                        break;
                    case 2:
                        if(mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // Like the interstitial branch, a video that isn't loaded and didn't
                            // report no fill asks the player to connect and is requested again.
                            if(bugReward) {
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
                }
            }
        });

        validerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports level 7 and its success message to MainActivity, then closes this
                // screen.
                MainActivity.niveauSucceed(7, getString(R.string.niv_7_success), v.getContext());
                finish();
            }
        });

        nomEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test: with an answer of "abc", typing
                // "xABCy" enables the button and "ab" disables it. afterTextChanged repeats the
                // same test, so the button always follows the current text.
                if(s.toString().toLowerCase().contains(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().toLowerCase().contains(reponse.toLowerCase())) {
                    validerButton.setEnabled(true);
                } else {
                    validerButton.setEnabled(false);;
                }
            }
        });

        reponse = getString(R.string.niv_7_answer);
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded video ad tied to this activity before the activity itself is
        // destroyed.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While fewer than three clues are unlocked, the skip item offers a stored clue;
        // otherwise, or while the activity is finishing, it only shows the clues gathered so far.
        if (item.getItemId() == R.id.action_skip) {
            if(!isFinishing() && clueCpt < 3) {
                 if(MainActivity.remainingClues > 0) {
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
                                     // Calls the ad listeners directly, so a stored clue takes the
                                     // same path as a watched ad: below 2 it goes through the
                                     // interstitial's close handler, otherwise through the video's
                                     // reward handler, which ignores its argument, so null is
                                     // accepted. MainActivity then takes one clue from the store.
                                     if (clueCpt < 2) {
                                         interstitialAd.getAdListener().onAdClosed();
                                     } else {
                                         mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                     }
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
                                     // With no stored clues left, result code 13741 is returned to
                                     // the launching activity as this one finishes.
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

        // The parent handler still runs for every item, the skip item included.
        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd() {
        // Sends one request per call; it runs at start, after each video closes, and after a click
        // that found no video.
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    private void prepareClues() {
        // Each case adds one clue and moves to the next state, and at 3 no case matches, so extra
        // calls change nothing. Case 0 requests a new interstitial so one can be ready for the
        // second clue; case 1 requests none, because the third clue comes from the video.
        switch(clueCpt) {
            case 0:
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
                interstitialAd.loadAd(adRequest);
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_7_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_7_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_7_clue3);
                clueCpt++;
                break;
        }
    }

    private void showCluesModal() {
        // Skipped once the activity is finishing; otherwise the dialog ignores back presses and
        // outside taps and closes only through its button.
        if(!isFinishing()) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL).setTopColorRes(R.color.colorPrimaryDark)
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
