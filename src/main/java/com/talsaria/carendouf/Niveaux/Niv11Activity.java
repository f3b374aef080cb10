/*
 * Runs level 11, where the validate button is enabled only while the typed text equals the answer
 * string, ignoring case, and pressing it reports the level solved. Clues come through the same
 * three-step ladder. clueCpt picks an interstitial for the first two clues and a rewarded video
 * for the third. Each ad callback calls prepareClues to add a clue to the shared clues text and
 * showCluesModal to display it. No-fill failures flip bugAd or bugReward so the ad is skipped, and
 * the skip menu spends a no-ad clue by invoking the listener callbacks itself.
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

public class Niv11Activity extends AppCompatActivity {

    private RewardedVideoAd mRewardedVideoAd;
	private InterstitialAd interstitialAd;
	private Button indiceButton;
	private Button validerButton;
	private EditText reponseEdit;
	/**
	 * Expected answer, loaded from resources at the end of onCreate and compared in lower case by
	 * the text watcher.
	 */
	private String reponse;
	/**
	 * Set when an interstitial load fails with no fill, and never reset here; the first two clues
	 * are then granted directly.
	 */
	private boolean bugAd = false;
	/**
	 * Set when the rewarded video fails with no fill, letting the third clue through without a
	 * video.
	 */
	private boolean bugReward = false;
	/**
	 * Number of clues unlocked, from 0 to 3; it chooses the ad type and the next clue text.
	 */
	private int clueCpt = 0;
	/**
	 * Accumulated clue texts separated by blank lines, shown in full by showCluesModal.
	 */
	private String clues = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niv11);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// No fill: clues are then given without an ad
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					bugAd = true;
				} else {
					// Any failure other than no fill only asks the player to connect; the clue
					// stays locked until a later load succeeds.
					Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onAdClosed() {
				// The clue is granted when the interstitial closes, then the full clue list is
				// shown.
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
                // Loads a new video right after a close so the next third-clue request can find
                // one ready.
                loadRewardedVideoAd();
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				// rewardItem is ignored, so the skip menu's call with null behaves the same as a
				// real reward.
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
		// Starts loading the rewarded video early so it can be ready when clueCpt reaches 2.
		loadRewardedVideoAd();

		MobileAds.initialize(this, getString(R.string.google_app_id));

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
		mAdView.loadAd(adRequest);

		indiceButton = findViewById(R.id.indiceButton);
		validerButton = findViewById(R.id.validerButton);
		reponseEdit = findViewById(R.id.reponseEditText);

		indiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: at clueCpt 2 with no video loaded and bugReward false, the player sees
				// a toast and a new load is requested, so clueCpt stays at 2.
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
								interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
							}
						}
						break;
					case 2:
						if (mRewardedVideoAd.isLoaded()) {
							mRewardedVideoAd.show();
							// The button label is set here before the reward arrives; prepareClues
							// case 2 leaves it unchanged.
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
						// Every clue is unlocked, so the text is shown again with no ad.
						showCluesModal();
						break;
				}
			}
		});

		validerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The watcher enables this button only on a match, so a click reports level 11
				// solved and closes the activity.
				MainActivity.niveauSucceed(11, getString(R.string.niv_11_success),v.getContext());
				finish();
			}
		});

		// The validate button is enabled only while the typed text matches the answer
		reponseEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Leading or trailing spaces count, so the answer followed by a space disables the
				// button again.
				if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
					validerButton.setEnabled(true);
				} else {
					validerButton.setEnabled(false);
				}
			}

			public void afterTextChanged(Editable s) {
				// The same check after the edit is applied, so the button state follows the final
				// text.
				if (s.toString().toLowerCase().equals(reponse.toLowerCase())) {
					validerButton.setEnabled(true);
				} else {
					validerButton.setEnabled(false);
				}
			}
		});

		// The watcher calls reponse.toLowerCase() on every change, so this must be set before the
		// player can type; setting it here in onCreate does that.
		reponse = getString(R.string.niv_11_answer);

	}

	@Override
	protected void onDestroy() {
		// Frees the rewarded video instance tied to this activity.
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
			// With all clues unlocked, or while finishing, the skip item only reshows the earned
			// clues.
			if (!isFinishing() && clueCpt < 3) {
				if (MainActivity.remainingClues > 0) {
					new LovelyStandardDialog(Niv11Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
							.setTopColorRes(R.color.colorPrimaryDark)
							.setButtonsColorRes(R.color.colorPrimaryDark)
							.setIcon(R.drawable.ic_walk)
							.setTitle(getString(R.string.no_ad_clue))
							.setMessage(getString(R.string.remaining_clues, MainActivity.remainingClues))
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(R.string.use_clue, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Below 2 the interstitial callback unlocks clue one or two;
									// otherwise the reward callback unlocks the third. Either way
									// clueCpt advances before the no-ad clue count is lowered.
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
					new LovelyStandardDialog(Niv11Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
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
	 * The result comes back on the rewarded listener, which reloads after a close and flags a
	 * no-fill.
	 */
	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
				new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
	}

	/**
	 * Adds the clue matching clueCpt and increments it; once clueCpt is 3 nothing matches, so
	 * repeated calls add nothing.
	 */
	private void prepareClues() {
		switch (clueCpt) {
			case 0:
				// Asks for another interstitial so one can be ready for the second clue.
				interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
				clueCpt++;
				indiceButton.setText(R.string.clue_text2);
				// No separator is added before the first clue, and later clues are preceded by a
				// blank line.
				clues = clues + getString(R.string.niv_11_clue);
				break;
			case 1:
				clueCpt++;
				indiceButton.setText(R.string.clue_text3);
				clues = clues + "\n\n" + getString(R.string.niv_11_clue2);
				break;
			case 2:
				clues = clues + "\n\n" + getString(R.string.niv_11_clue3);
				clueCpt++;
				break;
		}
	}

    private void showCluesModal() {
        // Avoids opening the clue dialog on an activity that is already closing.
        if (!isFinishing()) {
            new LovelyStandardDialog(Niv11Activity.this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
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
