/*
 * Runs level 10, which is won by holding the validate button for more than five seconds, and hands
 * out up to three clues behind ads. clueCpt counts the unlocked clues. The first two follow a
 * closed interstitial and the third a paid-out rewarded video, each time through prepareClues,
 * which appends the next clue to clues, and then showCluesModal, which shows the whole text. A
 * no-fill failure sets bugAd or bugReward so the clue is given without the ad. The skip menu can
 * spend a no-ad clue by calling those same listener callbacks directly.
 */
package com.talsaria.carendouf.Niveaux;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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

public class Niv10Activity extends AppCompatActivity {

    private RewardedVideoAd mRewardedVideoAd;
	private InterstitialAd interstitialAd;
	private Button indiceButton;
	private Button validerButton;
	/**
	 * Minimum hold in milliseconds; the check is strictly greater-than, so a hold of exactly 5000
	 * ms does not solve the level.
	 */
	private int longClickDuration = 5000;
	/**
	 * Time of the last ACTION_DOWN on the validate button, read back on ACTION_UP.
	 */
	private long then;
	/**
	 * Set on an interstitial no-fill and never cleared here, so from then on the first two clues
	 * are given without an ad.
	 */
	private boolean bugAd = false;
	private boolean bugReward = false;
	/**
	 * Clues unlocked so far, from 0 to 3; it picks which ad the clue button uses and which clue
	 * prepareClues appends.
	 */
	private int clueCpt = 0;
	/**
	 * All unlocked clue texts joined by blank lines; showCluesModal always shows the full text,
	 * not just the newest clue.
	 */
	private String clues = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niv10);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// No fill: clues are then given without an ad
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					bugAd = true;
				} else {
					Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onAdClosed() {
				// Closing the interstitial is what unlocks the clue, however long it stayed open.
				prepareClues();
				showCluesModal();
			}
		});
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
                // Requests a fresh video after each close so a later clue request can find one
                // loaded.
                loadRewardedVideoAd();
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				// The rewardItem argument is never read, which is why the skip menu can pass null
				// here.
				prepareClues();
				showCluesModal();
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int i) {
				if (i == AdRequest.ERROR_CODE_NO_FILL) {
					bugReward = true;
				} else {
					Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRewardedVideoCompleted() {
			}
		});
		// First request for the rewarded video, which is needed once clueCpt reaches 2.
		loadRewardedVideoAd();

		MobileAds.initialize(this, getString(R.string.google_app_id));

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
		mAdView.loadAd(adRequest);

		indiceButton = findViewById(R.id.indiceButton);
		validerButton = findViewById(R.id.validerButton);

		indiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Worked case: at clueCpt 1 with the interstitial loaded, the ad shows, and
				// closing it runs prepareClues, which moves clueCpt to 2, so the next press goes
				// to the rewarded video.
				switch (clueCpt) {
					case 0:
					case 1:
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							if (bugAd) {
								prepareClues();
								showCluesModal();
							} else {
								Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
								// Retries the load so a later press can find the ad ready.
								interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
							}
						}
						break;
					case 2:
						if (mRewardedVideoAd.isLoaded()) {
							mRewardedVideoAd.show();
							indiceButton.setText(R.string.clue_text3);
						} else {
							if (bugReward) {
								prepareClues();
								showCluesModal();
							} else {
								Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
								loadRewardedVideoAd();
							}
						}
						break;
					case 3:
						// All three clues are already unlocked, so the stored text is shown again
						// with no ad.
						showCluesModal();
						break;
				}
			}
		});

		// The level is solved by holding the button longer than longClickDuration
		validerButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent mE) {
				// Returning true for ACTION_DOWN keeps the rest of the same gesture, including
				// ACTION_UP, coming to this listener.
				if (mE.getAction() == MotionEvent.ACTION_DOWN) {
					then = System.currentTimeMillis();
					view.setPressed(true);
				} else if (mE.getAction() == MotionEvent.ACTION_UP) {
					long now = System.currentTimeMillis();
					// Example: a release 5200 ms after the press gives 5200 > 5000, so level 10 is
					// reported solved and the activity closes; a 3000 ms hold only releases the
					// button.
					if (now - then > longClickDuration) {
						MainActivity.niveauSucceed(10, getString(R.string.niv_10_success), view.getContext());
						finish();
						view.setPressed(false);
						return false;
					} else {
                        view.setPressed(false);
						return false;
                    }
                }
                return true;
            }
        });
    }

	@Override
	protected void onDestroy() {
		// Releases the rewarded video instance bound to this activity before the activity is torn
		// down.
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
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_skip) {
			// When all three clues are unlocked, or the activity is finishing, the skip item just
			// reshows the clues already earned.
			if (!isFinishing() && clueCpt < 3) {
				if (MainActivity.remainingClues > 0) {
					new LovelyStandardDialog(Niv10Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
							.setTopColorRes(R.color.colorPrimaryDark)
							.setButtonsColorRes(R.color.colorPrimaryDark)
							.setIcon(R.drawable.ic_walk)
							.setTitle(getString(R.string.no_ad_clue))
							.setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(R.string.use_clue, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Fires the callback a finished ad would fire, so prepareClues
									// and showCluesModal run as usual and clueCpt advances; one
									// no-ad clue is then spent through MainActivity.useNoAdClue.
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
					new LovelyStandardDialog(Niv10Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
							.setTopColorRes(R.color.colorPrimaryDark)
							.setButtonsColorRes(R.color.colorPrimaryDark)
							.setIcon(R.drawable.ic_walk)
							.setTitle(getString(R.string.no_ad_clue))
							.setMessage(getString(R.string.no_clues))
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(R.string.buy_clues, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tells the caller that the player wants to buy clues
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

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The outcome arrives on the rewarded listener set in onCreate, which reloads after a close
	 * and flags a no-fill.
	 */
	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
				new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
	}

	/**
	 * Appends the clue for the current clueCpt and advances it; at 3 no case matches, so no fourth
	 * clue can be added.
	 */
	private void prepareClues() {
		switch (clueCpt) {
			case 0:
				// Requests another interstitial so that one can be ready for the second clue.
				interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
				clueCpt++;
				indiceButton.setText(R.string.clue_text2);
				// The first clue has no separator, and each later clue is preceded by a blank
				// line.
				clues = clues + getString(R.string.niv_10_clue);
				break;
			case 1:
				clueCpt++;
				indiceButton.setText(R.string.clue_text3);
				clues = clues + "\n\n" + getString(R.string.niv_10_clue2);
				break;
			case 2:
				clues = clues + "\n\n" + getString(R.string.niv_10_clue3);
				clueCpt++;
				break;
		}
	}

    private void showCluesModal() {
        // No clue dialog is opened on an activity that is closing.
        if (!isFinishing()) {
            new LovelyStandardDialog(Niv10Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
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
