/*
 * Runs level 45, where the validate button's enabled state follows torch (flashlight) events from
 * the camera service on API 23 and up. The callback for those events is registered in onResume and
 * removed in onPause. A clue button reveals up to three clues: the first two after an interstitial
 * ad, the third after a rewarded video. Every clue path ends in prepareClues, which advances
 * mCluesCpt and appends to mClues, then showCluesModal. The skip menu can spend a stored clue
 * instead of watching an ad. Validating reports success to MainActivity and closes the screen.
 */
package com.talsaria.carendouf.Niveaux;

import android.content.Context;
import android.hardware.camera2.CameraManager;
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

public class Niv45Activity extends AppCompatActivity {

  /**
   * Created only on API 23 and up and null below that, which onResume and onPause check before
   * touching the camera service.
   */
  private CameraManager.TorchCallback torchCallback;
  private CameraManager manager;

  private Button indiceButton;
  private Button validerButton;

  private InterstitialAd mInterstitialAd;
  private RewardedVideoAd mRewardedVideoAd;
  /**
   * Set when the interstitial fails with no fill, so a lack of ad inventory does not block clues 1
   * and 2; they are then given without an ad.
   */
  private boolean mBugAd = false;
  /**
   * Same role as mBugAd, but for the rewarded video that gates clue 3.
   */
  private boolean mBugReward = false;
  /**
   * Number of clues revealed, from 0 to 3, raised only in prepareClues. The value picks what gates
   * the next clue: 0 and 1 the interstitial, 2 the rewarded video, 3 nothing.
   */
  private int mCluesCpt = 0;
  /**
   * Text of all revealed clues, shown whole by showCluesModal. After two clues it holds clue one,
   * a blank line, then clue two.
   */
  private String mClues = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_niv45);

    // Interstitial Ad
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
    // Closing the interstitial is what grants the clue, which is why the skip menu can call
    // onAdClosed directly to give the same clue without an ad.
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        prepareClues();
        showCluesModal();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        // No fill means no ad is available rather than a connection fault, so only that case sets
        // the bypass flag; any other error just asks the user to connect.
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
        // A rewarded video is shown once, so a new one is requested as soon as it closes.
        loadRewardedVideoAd();
      }

      @Override
      public void onRewarded(RewardItem rewardItem) {
        // The clue is granted on reward, not on close, so leaving the video before the reward
        // gives no clue.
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

    // Initialize Ads
    MobileAds.initialize(this, getString(R.string.google_app_id));

    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
    mAdView.loadAd(adRequest);

    indiceButton = findViewById(R.id.indiceButton);
    validerButton = findViewById(R.id.validerButton);

    indiceButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Every clue comes from prepareClues then showCluesModal, either directly or through the ad
        // listener.
        switch (mCluesCpt) {
          // For counts 0 and 1, a loaded interstitial is shown and its close grants the clue. If
          // it is not loaded, the no-fill flag gives the clue at once; otherwise a reload starts
          // and the user must tap again.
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

          // Showing the video does not advance the count; that happens only in onRewarded.
          case 2:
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

          // All three clues are out, so a tap just shows them again.
          case 3:
            showCluesModal();
            break;
        }
      }
    });

    validerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.niveauSucceed(45, getString(R.string.niv_45_success), v.getContext());
        finish();
      }
    });

    // flash control for android >= 6
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      // Each torch state change sets the validate button's enabled state, and registration also
      // delivers the current state at once.
      torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeUnavailable(String cameraId) {
          super.onTorchModeUnavailable(cameraId);
          Toast.makeText(Niv45Activity.this, R.string.device_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
          super.onTorchModeChanged(cameraId, enabled);
          validerButton.setEnabled(enabled);
        }
      };
      manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    } else {
      Toast.makeText(this, R.string.device_error, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      if (manager != null && torchCallback != null) {
        // A null handler delivers the callbacks on this thread's looper, the main thread here.
        manager.registerTorchCallback(torchCallback, null);
      } else {
        Toast.makeText(this, R.string.device_error, Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(this, R.string.device_error, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && torchCallback != null) {
      // Stops torch events while the activity is hidden; onResume registers the callback again.
      manager.unregisterTorchCallback(torchCallback);
    }
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
  }

  @Override
  protected void onDestroy() {
    // Releases the rewarded video instance tied to this activity before the superclass teardown.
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
        // Below three clues, the skip item offers to spend a stored clue; at three it only shows
        // the clues.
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
                    // Calls the listener method an ad would trigger, so the clue goes through
                    // prepareClues just as after an ad. Below 2 the interstitial listener is used,
                    // at 2 the rewarded one.
                    if (mCluesCpt < 2) {
                      mInterstitialAd.getAdListener().onAdClosed();
                    } else {
                      mRewardedVideoAd.getRewardedVideoAdListener().onRewarded(null);
                    }
                    // The stored clue is consumed only after the clue has been granted.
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
                    // Closes the level and hands result code 13741 to the caller after the user
                    // chose to buy clues.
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

    // Every item, including skip, is also passed to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  private void loadRewardedVideoAd() {
    mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
        new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
  }

  private void prepareClues() {
    // Each call moves the count up one step and appends the matching clue. At 3 no case matches,
    // so extra calls add nothing.
    switch (mCluesCpt) {
      case 0:
        // The interstitial just shown is used up, so a fresh one is loaded for clue two. Case 1
        // does not reload, since clue three uses the rewarded video.
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
        mCluesCpt++;
        indiceButton.setText(R.string.clue_text2);
        mClues += getString(R.string.niv_45_clue);
        break;

      case 1:
        mCluesCpt++;
        indiceButton.setText(R.string.clue_text3);
        // Later clues get a blank-line prefix so each shows as its own paragraph.
        mClues += "\n\n" + getString(R.string.niv_45_clue2);
        break;

      case 2:
        mClues += "\n\n" + getString(R.string.niv_45_clue3);
        mCluesCpt++;
        break;
    }
  }

  private void showCluesModal() {
    // Avoids opening a dialog over an activity that is closing. The dialog cannot be cancelled, so
    // only its close button dismisses it.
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
