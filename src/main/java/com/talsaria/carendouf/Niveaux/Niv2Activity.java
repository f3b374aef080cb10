/*
 * Runs the second puzzle level, whose answer is accepted only while the device's airplane mode is
 * on; when it is, the level is reported as passed to MainActivity and the screen closes. A hint
 * counter moves through three clue stages. Closing an interstitial unlocks the first two stages
 * and earning a rewarded video unlocks the third. Both ad callbacks lead into prepareClues, which
 * advances the counter and grows the clue text, and then into showCluesModal. The menu's skip item
 * can spend a stored no-ad clue by calling the same callbacks without showing an ad.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.provider.Settings;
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

public class Niv2Activity extends AppCompatActivity
{
    private Button indiceButton;
    private Button validerButton;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd interstitialAd;
    /**
     * Turned on when the interstitial gets no fill. While it is true the hint button gives out
     * interstitial-stage clues directly.
     */
    private boolean bugAd = false;
    /**
     * Same role as bugAd, but for the rewarded stage.
     */
    private boolean bugReward = false;
    /**
     * Counts unlocked clues from 0 to 3 and chooses both the ad type and the next clue text.
     */
    private int clueCpt = 0;
    /**
     * Grows with each unlock and is shown whole every time the clue dialog opens.
     */
    private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv2);

        // Publicité
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));

        // Clues are granted when the ad is closed, not when it is shown, so the user sees the full
        // ad first.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(final int errorCode)
            {
                // A no-fill error means no ad exists to show, so the clue is handed out freely.
                // Other errors only prompt the user to connect.
                switch (errorCode)
                {
                    case AdRequest.ERROR_CODE_NO_FILL:
                        bugAd = true;

                        break;

                    default:
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed()
            {
                prepareClues();
                showCluesModal();
            }
        });
        // The first load starts here so an ad may already be ready when the hint button is first
        // tapped.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        // Reward Videos
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded() {}

            @Override
            public void onRewardedVideoAdOpened() {}

            @Override
            public void onRewardedVideoStarted() {}

            @Override
            public void onRewardedVideoAdClosed()
            {
                // A rewarded video is single-use, so the next one is requested right after each
                // close.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(final RewardItem rewardItem)
            {
                // The reward unlocks the third clue the same way the interstitial close does for
                // the first two.
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {}

            @Override
            public void onRewardedVideoAdFailedToLoad(final int errorCode)
            {
                switch (errorCode)
                {
                    case AdRequest.ERROR_CODE_NO_FILL:
                        bugReward = true;

                        break;

                    default:
                        Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {}
        });

        loadRewardedVideoAd();

        // Lancement de l'application avec une publicité
        MobileAds.initialize(this, getString(R.string.google_app_id));

        final AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Stages 0 and 1 share the interstitial path; stage 2 uses the rewarded video;
                // stage 3 only shows the existing clues again.
                switch (clueCpt)
                {
                    case 0:
                    case 1: // Interstitial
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
                            // A failed attempt retries the load so the next tap has a chance of
                            // finding an ad.
                            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                        }

                        break;

                    case 2: // Reward Ad
                        if (mRewardedVideoAd.isLoaded())
                        {
                            mRewardedVideoAd.show();

                            // The label changes once the video is shown, before the reward
                            // callback adds the clue.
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

        validerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // A tap while airplane mode is off does nothing at all: there is no message, and
                // the level stays open.
                if (isAirplaneModeOn())
                {
                    MainActivity.niveauSucceed(2, getString(R.string.niv_2_success), v.getContext());
                    finish();
                }
            }
        });
    }

    private boolean isAirplaneModeOn() {
        // Reads the global setting with a default of 0, so a missing setting counts as off and any
        // nonzero value counts as on.
        return Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    protected void onDestroy()
    {
        // Releases the rewarded-ad instance tied to this activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.level, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_skip)
        {
            // Once all three clues are unlocked, or the activity is closing, skip only shows the
            // gathered clues again.
            if (isFinishing() || clueCpt >= 3)
                showCluesModal();
            else if (MainActivity.remainingClues > 0)
                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.use_clue, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(final View v)
                            {
                                // Below 2 the next clue is an interstitial-stage clue, so that
                                // listener's close callback runs. At 2 the rewarded callback runs
                                // with a null item, which onRewarded ignores. Afterwards one
                                // stored no-ad clue is used up.
                                if (clueCpt < 2)
                                    interstitialAd.getAdListener().onAdClosed();
                                else
                                    mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);

                                MainActivity.useNoAdClue();
                            }
                        })
                        .show();
            else
                new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_walk)
                        .setTitle(getString(R.string.no_ad_clue))
                        .setMessage(getString(R.string.no_clues))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.buy_clues, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(final View v)
                            {
                                // Closes the level with result code 13741 so the activity that
                                // started it can handle buying clues.
                                setResult(13741);

                                finish();
                            }
                        })
                        .show();
        }

        // Always passes the item on to the superclass, including the skip item already handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    private void loadRewardedVideoAd()
    {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    private void prepareClues()
    {
        // Each case advances the counter once and appends one clue after a blank line, except the
        // first clue, which has no separator. At a count of 3 the switch matches nothing and the
        // clues stay as they are.
        switch (clueCpt)
        {
            case 0:
                // The interstitial that was just shown is used up, so a new one is loaded for the
                // second clue.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

                clueCpt++;
                indiceButton.setText(R.string.clue_text2);

                clues += getString(R.string.niv_2_clue);

                break;

            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);

                clues += "\n\n" + getString(R.string.niv_2_clue2);

                break;

            case 2:
                clues += "\n\n" + getString(R.string.niv_2_clue3);

                clueCpt++;

                break;
        }
    }

    private void showCluesModal()
    {
        // Does nothing when the activity is finishing, because a dialog cannot be shown on a
        // window that is going away.
        if (!isFinishing())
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
