/*
 * Runs one level screen in which a full-screen in-app dialog supplies the first two hints, a
 * rewarded video supplies the third, and the answer button submits the level. For hints 1 and 2,
 * prepareClues appends the text and advances clueCpt before the full-screen dialog opens.
 * Dismissing that dialog shows the collected hints through showCluesModal, unless its validate
 * button has already enabled validerButton. The third hint waits for the video's onRewarded
 * callback. The skip menu can spend a stored free hint, or finish with a result code when none
 * remain.
 */
package com.talsaria.carendouf.Niveaux;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Niv42Activity extends AppCompatActivity {
    /**
     * Rewarded video used for hint 3; onRewarded grants the hint and onRewardedVideoAdClosed
     * queues the next load.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private boolean bugAd = false;
    /**
     * Set when the video fails with NO_FILL; the shown code never clears it, so later hint-3
     * clicks grant the hint without a video.
     */
    private boolean bugReward = false;
    /**
     * Its enabled state also records that the level is solved: btnValid enables it, and
     * dialogPub's dismiss listener reads it to decide whether to show hints.
     */
    private Button validerButton;
    private Button indiceButton;
    /**
     * Full-screen dialog built once in onCreate and reused for each of hints 1 and 2.
     */
    private Dialog dialogPub;
    private int clueCpt = 0; // int qui définit l'indice à afficher quand cliqué éventuellement: 0 = Publicité; 1 = Publicité; 2 = Vidéo récompensée; 3 = Réponse
    private String clues = ""; // Les messages à afficher
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv42);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewarded(RewardItem reward) {
                prepareClues();
                showCluesModal();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloads right after closing, because isLoaded stays false until a new load
                // completes.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // NO_FILL lets the hint be granted without a video later; any other error is
                // reported as a connection problem.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    bugReward = true;
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                }
            }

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
            public void onRewardedVideoCompleted() {

            }
        });
        // The first load starts before any hint click, so the video can be ready when clueCpt
        // reaches 2.
        loadRewardedVideoAd();

        //Ads
        MobileAds.initialize(this, getString(R.string.google_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
        mAdView.loadAd(adRequest);

        // Inflated with no parent, since the dialog becomes the container of this layout.
        View dialogLayout = getLayoutInflater().inflate(R.layout.activity_niv42_full, null);
        dialogPub = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialogPub.setContentView(dialogLayout);
        // Runs on every dismissal, whether by the close button, the validate button or a back
        // press. After validation the hint modal is suppressed; otherwise the hint added before
        // opening is shown.
        dialogPub.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!validerButton.isEnabled()) {
                    showCluesModal();
                }
            }
        });

        indiceButton = findViewById(R.id.indiceButton);
        validerButton = findViewById(R.id.validerButton);
        // These buttons belong to the dialog layout, so they are looked up on dialogLayout rather
        // than on the activity.
        Button btnInstall = dialogLayout.findViewById(R.id.installButton);
        Button btnValid = dialogLayout.findViewById(R.id.validButton);
        ImageButton btnClose = dialogLayout.findViewById(R.id.closeButton);
        Button.OnClickListener adButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hints 1 and 2 are granted at click time, before the dialog is seen. Example:
                // clueCpt 0 becomes 1 and clue1 is appended; then closing the dialog shows a modal
                // with clue1.
                switch (clueCpt) {
                    case 0:
                    case 1:
                        prepareClues();
                        dialogPub.show();
                        break;
                    case 2:
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            // Set here because prepareClues case 2 leaves the button label
                            // unchanged.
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
                        showCluesModal();
                        break;
                }

            }
        };

        Button.OnClickListener validerBoutonListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Succeeds at once with no further check; whether the button can be clicked
                // depends on its enabled state, which btnValid sets.
                MainActivity.niveauSucceed(42, getString(R.string.niv_42_success), arg0.getContext());
                finish();
            }
        };

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only shows an error toast and changes no state.
                Toast.makeText(Niv42Activity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPub.dismiss();
            }
        });

        btnValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling before dismissing matters: the dismiss listener reads this state, so in
                // this order the hint modal is skipped.
                validerButton.setEnabled(true);
                dialogPub.dismiss();
            }
        });

        indiceButton.setOnClickListener(adButtonListener);
        validerButton.setOnClickListener(validerBoutonListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad instance created for this activity before the superclass tears
        // it down.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_skip) {
            if(!isFinishing()) {
                // Once all three hints are held, the skip action just reopens them.
                if (clueCpt < 3) {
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
                                        // For hints 1 and 2 this does prepareClues' work inline
                                        // and opens the full-screen dialog, whose dismissal shows
                                        // the modal. For hint 3 it calls the rewarded listener as
                                        // if the video had played, then records one used stored
                                        // hint.
                                        if (clueCpt == 0) {
                                            clues = clues + getString(R.string.niv_42_clue);
                                            clueCpt++;
                                            indiceButton.setText(R.string.clue_text2);
                                            dialogPub.show();
                                        } else if (clueCpt == 1) {
                                            clues = clues + "\n\n" + getString(R.string.niv_42_clue2);
                                            clueCpt++;
                                            indiceButton.setText(R.string.clue_text3);
                                            dialogPub.show();
                                        }else {
                                            mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                                            MainActivity.useNoAdClue();
                                        }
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
                                        // Ends the level with a fixed result code instead of a
                                        // success; hints gathered here live only in fields and go
                                        // away with the activity.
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
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a video for the reward ad unit; the outcome arrives only in the listener, and
     * clicks poll isLoaded.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward), new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
    }

    /**
     * Advances the ladder by one step: it appends the next text, increments clueCpt and relabels
     * the button. At clueCpt 3 nothing changes. Example: from clueCpt 2, "\n\n" plus clue3 is
     * appended and clueCpt becomes 3.
     */
    private void prepareClues() {
        switch (clueCpt) {
            case 0:
                clueCpt ++;
                indiceButton.setText(R.string.clue_text2);
                // No separator is added for the first hint because clues is still empty.
                clues = clues + getString(R.string.niv_42_clue);
                break;
            case 1:
                clueCpt ++;
                indiceButton.setText(R.string.clue_text3);
                clues = clues + "\n\n" + getString(R.string.niv_42_clue2);
                break;
            case 2:
                clues = clues + "\n\n" + getString(R.string.niv_42_clue3);
                clueCpt ++;
                break;
        }
    }

    /**
     * Shows all hints unlocked so far in a dialog closed only by its button. It is skipped while
     * the activity is finishing, since ad callbacks and dialog dismissals can run after finish().
     */
    private void showCluesModal() {
        if(!isFinishing()) {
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
