/*
 * Runs a level that is passed by plugging in a headset. A receiver for headset-plug broadcasts
 * enables the validate button when a headset is plugged in and disables it when one is removed.
 * Clues unlock one at a time, the first two behind an interstitial ad and the third behind a
 * rewarded video. The ad callbacks, the clue button and the skip menu all call prepareClues, which
 * advances clueCpt and appends the next clue, and then showCluesModal, which shows everything
 * collected. Validating reports level 40 to MainActivity and closes the activity.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Niv40Activity extends AppCompatActivity {

    private Button indiceButton, validerButton;

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Set when the matching ad fails with a no-fill error; after that, a clue tap grants the clue
     * without that ad.
     */
    private boolean bugAd = false, bugReward = false;
    /**
     * Number of clues unlocked, from 0 to 3; it selects the ad used and the clue appended next.
     */
    private int clueCpt = 0;

    /**
     * Clue text gathered so far, with blank lines between entries.
     */
    private String clues = "";

    /**
     * Kept in a field so that onDestroy can unregister the same receiver.
     */
    private BroadcastReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv40);

        //interstitialAd
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // A load failure other than no fill only asks the user to connect; closing the ad is what
        // grants a clue.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                if(i ==  AdRequest.ERROR_CODE_NO_FILL){
                    bugAd = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                // The close handler grants the next clue. On the first clue, prepareClues also
                // requests another interstitial for the second.
                prepareClues();
                showCluesModal();
            }
        });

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
                // Reloads after each close so a later tap can find a loaded video.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the reward callback grants the third clue.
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

        loadRewardedVideoAd();

        //Advert init
        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView ad = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        ad.loadAd(adRequest);

        // The buttons are looked up before their listeners are attached and before the headset
        // receiver, which toggles validerButton, is registered.
        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);

        indiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clueCpt 0 and 1 use the interstitial and 2 uses the rewarded video; at 3, a tap
                // only shows the clues again.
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
                                // Requests a new ad so that a later tap can succeed.
                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                            }
                        }
                        break;
                    case 2:
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                            // The label is set here because prepareClues in case 2 leaves it
                            // unchanged.
                            indiceButton.setText(R.string.clue_text3);
                        } else {
                            // With no video loaded, the third clue is given only after a no-fill
                            // error. Otherwise the tap asks to connect and requests the video again.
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
            public void onClick(View v){
                // Reports level 40, its success message and the button's context to MainActivity,
                // then closes.
                MainActivity.niveauSucceed(40, getString(R.string.niv_40_success), v.getContext());
                finish();
            }
        });

        myReceiver = new MusicIntentReceiver();
        // Headset plug is a sticky broadcast, so the receiver also gets the current state right
        // after registering; a headset that is already plugged in enables the button straight
        // away.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Registered in onCreate and removed in onDestroy, so the button follows the headset for
        // the whole life of the activity, not only while it is visible.
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        // Pairs with the registration in onCreate.
        unregisterReceiver(myReceiver);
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

        if(id == R.id.action_skip){
            // Offers a free clue from MainActivity's shared count instead of an ad. When all three
            // clues are unlocked, it only shows them again.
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
                                    // same path as a watched ad: below 2 through the interstitial
                                    // close handler, otherwise through the reward handler, which
                                    // ignores its argument.
                                    if(clueCpt < 2){
                                        interstitialAd.getAdListener().onAdClosed();
                                    } else {
                                        mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                    }
                                    // The shared count is spent after the clue has been granted.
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
     * Inner class, so it can reach validerButton directly.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // state 0 disables and 1 enables the button. Any other value, including the -1
                // default when the extra is absent, leaves the button as it is.
                int state = intent.getIntExtra("state", -1);

                switch (state) {
                    case 0:
                        validerButton.setEnabled(false);
                        break;
                    case 1:
                        validerButton.setEnabled(true);
                        break;
                }
            }
        }
    }

    /**
     * Sends a request for the reward ad unit; the outcome comes back through the listener set in
     * onCreate.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Each call moves clueCpt up by one and appends the matching clue, with a blank line before
     * every clue after the first. At 3 or more it does nothing, so no clue is added twice.
     */
    private void prepareClues() {
        switch(clueCpt){
            case 0:
                // A shown interstitial is used up, so leaving the first clue requests a fresh one
                // for the second.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;

                indiceButton.setText(R.string.clue_text2);
                clues += getString(R.string.niv_40_clue);
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues += "\n\n" + getString(R.string.niv_40_clue2);
                break;
            case 2:
                clues += "\n\n" + getString(R.string.niv_40_clue3);
                clueCpt++;
                break;
            default:
                break;
        }
    }

    /**
     * Shows all collected clues in a dialog that closes only through its button. Nothing is shown
     * while the activity is finishing.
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
