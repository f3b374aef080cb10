/*
 * Runs level 46, a level validated by a single tap on the validate button, which reports success
 * to MainActivity and closes. A clue button gives up to three clues: the first two after an
 * interstitial ad closes, the third after a rewarded video pays out. Ad callbacks, a no-fill
 * fallback and the skip menu all reach the same pair, prepareClues then showCluesModal. Both share
 * mCluesCpt and mClues, so clues always come in the same order.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Niv46Activity extends AppCompatActivity {

  private Button indiceButton;
  private Button validerButton;

  private InterstitialAd mInterstitialAd;
  private RewardedVideoAd mRewardedVideoAd;
  /**
   * Becomes true once the interstitial reports no fill; clues 1 and 2 then skip the ad instead of
   * waiting for one.
   */
  private boolean mBugAd = false;
  /**
   * Becomes true once the rewarded video reports no fill, letting clue 3 skip the ad.
   */
  private boolean mBugReward = false;
  /**
   * Clues revealed so far, from 0 to 3. The value selects both which ad gates the next clue and
   * which clue text prepareClues adds.
   */
  private int mCluesCpt = 0;
  /**
   * All revealed clue text, joined with blank lines and empty until the first clue.
   */
  private String mClues = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_niv46);

    // Interstitial Ad
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
    // The clue is handed out when the interstitial closes, not when it opens, so it still comes
    // after the ad.
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        prepareClues();
        showCluesModal();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        // Only no fill turns on the no-ad fallback; other failures show a connect message and
        // leave the flag false.
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
          mBugAd = true;
        } else {
          Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
        }
      }
    });
    mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());

    // Rewarded Video Ad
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
        // Reloads straight away so the next show has a video ready.
        loadRewardedVideoAd();
      }

      @Override
      public void onRewarded(RewardItem rewardItem) {
        // Only a completed reward reaches this point, and the skip menu calls it with null to
        // grant clue 3 without a video.
        prepareClues();
        showCluesModal();
      }

      @Override
      public void onRewardedVideoAdLeftApplication() {

      }

      @Override
      public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
          mBugReward = true;
        } else {
          Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onRewardedVideoCompleted() {

      }
    });
    loadRewardedVideoAd();

    indiceButton = findViewById(R.id.indiceButton);
    validerButton = findViewById(R.id.validerButton);

    indiceButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Whichever path gives it, a clue ends up in prepareClues followed by showCluesModal.
        switch (mCluesCpt) {
          // A loaded interstitial is shown and its close gives the clue. With no ad and no no-fill
          // flag, a reload is started and nothing is given until the next tap.
          case 0: case 1:
            if (mInterstitialAd.isLoaded()) {
              mInterstitialAd.show();
            } else {
              if (mBugAd) {
                prepareClues();
                showCluesModal();
              } else {
                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
              }
            }
            break;

          case 2:
            // The count stays at 2 until onRewarded runs, so closing the video early leaves clue 3
            // unrevealed.
            if (mRewardedVideoAd.isLoaded()) {
              mRewardedVideoAd.show();
              indiceButton.setText(R.string.clue_text3);
            } else {
              if (mBugReward) {
                prepareClues();
                showCluesModal();
              } else {
                Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
                loadRewardedVideoAd();
              }
            }
            break;

          // Nothing is left to earn, so a tap just reopens the collected clues.
          case 3:
            showCluesModal();
            break;
        }
      }
    });

    validerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reports level 46 and its success text to MainActivity, then leaves the level.
        MainActivity.niveauSucceed(46, getString(R.string.niv_46_success), v.getContext());
        finish();
      }
    });
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
  }

  @Override
  protected void onDestroy() {
    // The rewarded video instance belongs to this activity and is freed before the superclass
    // teardown.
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
    int id = item.getItemId();

    if (id == R.id.action_skip) {
      if (!isFinishing()) {
        // With fewer than three clues, skip offers a stored clue; once all three are out, it only
        // reopens them.
        if (mCluesCpt < 3) {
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
                    // Triggers the callback that the matching ad would fire, so counting and text
                    // stay in one place.
                    if (mCluesCpt < 2) {
                      mInterstitialAd.getAdListener().onAdClosed();
                    } else {
                      mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                    }
                    // The stored clue is spent after the clue has been given.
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
                    // With no stored clues left, the level closes with result code 13741 for the
                    // caller.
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

  private void loadRewardedVideoAd() {
    mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
        new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
  }

  private void prepareClues() {
    // A count of 3 matches no case, so extra calls neither add text nor pass 3.
    switch (mCluesCpt) {
      case 0:
        // Interstitials are single-use, so a new one is requested for clue two; clue three is
        // gated by the rewarded video instead.
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
        mCluesCpt++;
        indiceButton.setText(R.string.clue_text2);
        mClues += getString(R.string.niv_46_clue);
        break;

      case 1:
        mCluesCpt++;
        indiceButton.setText(R.string.clue_text3);
        // A blank line separates each added clue from the text before it.
        mClues += "\n\n" + getString(R.string.niv_46_clue2);
        break;

      case 2:
        mClues += "\n\n" + getString(R.string.niv_46_clue3);
        mCluesCpt++;
        break;
    }
  }

  private void showCluesModal() {
    // Skips the dialog while the activity is finishing. The dialog cannot be cancelled, so it is
    // dismissed only with its close button.
    if (!isFinishing()) {
      new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
          .setTopColorRes(R.color.colorPrimaryDark)
          .setButtonsColorRes(R.color.colorPrimaryDark)
          .setIcon(R.drawable.ic_info_outline)
          .setTitle(getString(R.string.clue_text))
          .setMessage(mClues)
          .setCancelable(false)
          .setPositiveButton(R.string.close_text, null)
          .show();
    }
  }
}
