/*
 * Runs level 28: the validate button is enabled only while the typed text equals either of two
 * answer strings, ignoring case, and tapping it records the success through MainActivity and
 * closes the screen. Each time the screen resumes, infoText shows a word drawn at random from
 * nativeList, never the same as the one before. Up to three clues unlock in order, the first two
 * after an interstitial ad and the third after a rewarded video. Each ad callback calls
 * prepareClues and then showCluesModal, which share clueCpt and the growing clues text. The skip
 * menu can spend a stored clue instead by calling those callbacks directly.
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

import java.util.ArrayList;
import java.util.Random;

public class Niv28Activity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    private Button indiceButton, validerButton;
    /**
     * Become true when a load fails with no fill (code 3), bugAd for the interstitial and
     * bugReward for the video; from then on the clue button hands out that clue without an ad.
     * Nothing here sets them back to false.
     */
    private boolean bugAd=false, bugReward=false;
    /**
     * Clues unlocked so far, 0 to 3; it selects the interstitial path (0 or 1), the rewarded path
     * (2) or a plain replay of the text (3).
     */
    private int clueCpt=0;
    private String clues="";
    /**
     * Both accepted answers are loaded from resources in onCreate and compared in lower case.
     */
    private String reponse1,reponse2;
    private EditText reponseEdit;
    private TextView infoText;
    /**
     * Words shown in infoText; onResume needs at least two entries, because from the second resume
     * on it keeps drawing until the index differs.
     */
    private ArrayList<String> nativeList;
    private Random r;
    /**
     * Index of the word now shown; it is -1 before the first resume, so the first draw is accepted
     * at once.
     */
    private int nativeId=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv28);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
        // Kept on the ad so the skip menu can reach onAdClosed through getAdListener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code 3 means no ad could be served, which opens the free path; other codes point
                // to a connection problem.
                if(errorCode==AdRequest.ERROR_CODE_NO_FILL)
                    bugAd = true;
                else
                    Toast.makeText(getBaseContext(),getString(R.string.please_connect),Toast.LENGTH_SHORT).show();
            }

            // Fires when an interstitial is dismissed or when the skip menu spends a clue;
            // prepareClues has to run first so the dialog shows the new clue.
            public void onAdClosed() {
                prepareClues();
                showCluesModal();
            }
        });
        // Shared by the first interstitial load and the banner ad.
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
                // A fresh load matters if the video was closed early, because clueCpt is then
                // still 2.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the granted reward unlocks the third clue; the argument is unused, so the
                // skip menu's null is harmless.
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
                // Picks the unlock path from clueCpt; other values fall through and do nothing.
                switch(clueCpt){
                    case 3: showCluesModal(); break;
                    case 2: //Rewarded video
                        if(mRewardedVideoAd.isLoaded()){
                            mRewardedVideoAd.show();
                            // The label changes as soon as the video is shown, before any reward
                            // is known.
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
                        // Clues one and two both cost an interstitial; prepareClues requests a new
                        // one after the first.
                        if(interstitialAd.isLoaded())
                            interstitialAd.show();
                        else {// Interstitial not loaded
                            if (bugAd) {// Load failed with error code 3, give the clue without the ad
                                prepareClues();
                                showCluesModal();
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                                // A new load attempt; a later tap can use it once it is ready, and
                                // a no-fill result sets bugAd.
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
                // Reports level 28 and its success text to MainActivity before closing.
                MainActivity.niveauSucceed(28, getString(R.string.niv_28_success), v.getContext());
                finish();
            }
        });

        reponse1 = getString(R.string.niv_28_answer1);
        reponse2 = getString(R.string.niv_28_answer2);

        // One Random is kept for the whole activity and drawn from on every resume.
        r = new Random();
        nativeList = new ArrayList<>();
        // Seven entries, so nextInt(nativeList.size()) yields an index from 0 to 6.
        nativeList.add("እንግዳ");//Amharic
        nativeList.add("տարօրինակ");//Armenian
        nativeList.add("غريب");//Arabic
        nativeList.add("qəribə");//Azerbaijani
        nativeList.add("дзіўны");//Belarusian
        nativeList.add("แปลก");//Thai
        nativeList.add("விசித்திரமான");//Tamil


        infoText = findViewById(R.id.infoText);
        reponseEdit = findViewById(R.id.reponseEditText);
        reponseEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Lower-cases the whole current text and each answer with the default locale and
                // needs an exact match. Example: for an answer "Abc", the inputs "abc" and "ABC"
                // enable the button, but "abc " with a trailing space does not.
                if(charSequence.toString().toLowerCase().equals(reponse1.toLowerCase()) ||charSequence.toString().toLowerCase().equals(reponse2.toLowerCase()))
                    validerButton.setEnabled(true);
                else
                    validerButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Repeats the check on the final field content, so the button state matches the
                // text after every edit.
                if(editable.toString().toLowerCase().equals(reponse1.toLowerCase()) || editable.toString().toLowerCase().equals(reponse2.toLowerCase()))
                    validerButton.setEnabled(true);
                else
                    validerButton.setEnabled(false);
            }
        });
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
            // With all three clues shown the answer is already visible, so no stored clue is used.
            if(isFinishing() || clueCpt>=3){// If activity is finishing or full clue, only showClueModal to read the answer
                showCluesModal();
            } else {// Check remaining clues
                // The stored clue count is a static field of MainActivity.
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
                                    // Unlocks the next clue through the matching ad callback: the
                                    // interstitial one below 2, the rewarded one at 2, passing
                                    // null because onRewarded ignores it. The stored clue is spent
                                    // after the clue has been shown.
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
                                    // Sends result code 13741 back to the activity that launched
                                    // this level, then closes.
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
    protected void onResume() {
        super.onResume();
        // Draws until the index differs from the one shown before. Example: last index 4, and
        // nextInt(7) returns 4 and then 1; the loop throws away 4 and keeps 1.
        int newId=nativeId;
        while(newId==nativeId)
            newId = r.nextInt(nativeList.size());
        nativeId=newId;
        // A different word appears each time the screen comes back to the foreground.
        infoText.setText(nativeList.get(nativeId));
    }

    private void loadRewardedVideoAd() {
        // Loads the rewarded unit from resources; the result comes back through the listener set
        // in onCreate.
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
                new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    private void prepareClues() {
        // Unlocks one clue per call and raises clueCpt; once it is 3 no branch matches, and the
        // text stays as it is.
        switch (clueCpt) {
            case 2:
                // A blank line separates each later clue from the earlier text.
                clues = clues + "\n\n" + (getString(R.string.niv_28_clue3));
                clueCpt++;
                break;
            case 1:
                clueCpt++;
                indiceButton.setText(R.string.clue_text3);
                clues = clues + "\n\n" + (getString(R.string.niv_28_clue2));
                break;
            case 0:
                // Requests the next interstitial right after the first clue, so the second clue
                // can also be bought with an ad.
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
                clueCpt++;
                indiceButton.setText(R.string.clue_text2);
                // The first clue is added with no separator, since clues starts empty.
                clues += getString(R.string.niv_28_clue);
                break;
        }
    }

    private void showCluesModal(){
        // No dialog is opened once the activity is finishing.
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
        // Releases the rewarded video ad before the base class tears the activity down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
