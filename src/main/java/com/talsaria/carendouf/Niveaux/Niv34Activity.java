/*
 * Runs a tilt puzzle: a gravity sensor listener works out which face the device rests on, and a
 * two-second timer checks that face against a fixed five-step sequence. Each correct step lights
 * one slot image, and a wrong face restarts the sequence. Finishing the sequence enables the
 * validate button, stops the timer and sets isOver, so onResume no longer restarts it. A clue
 * button unlocks three clues, using an interstitial ad for the first two and a rewarded video for
 * the third, or no ad when loading reports no fill. The options menu can spend a stored clue
 * instead by calling the same ad callbacks directly, and clueCpt and clues are the state these
 * paths share.
 */
package com.talsaria.carendouf.Niveaux;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

import java.util.Timer;
import java.util.TimerTask;

public class Niv34Activity extends AppCompatActivity implements SensorEventListener{
	
	private Button indiceButton, validerButton;
	private SensorManager senSensorManager;
	private Sensor senGravity;
	private Timer timer;
	private TextView xText, yText, zText, posText;
	private ImageView pos1Image, pos2Image, pos3Image, pos4Image, pos5Image;
	private InterstitialAd interstitialAd;
	private RewardedVideoAd mRewardedVideoAd;
	private Vibrator vibrator;
	/**
	 * posFound is written by the sensor callback and read on each timer tick, with -1 meaning no
	 * clear face; cpt counts how many steps of posExpected are matched so far, from 0 to 5.
	 */
	private int posFound = -1, cpt = 0;
	/**
	 * posExpected holds the face required at each step; couleurs is indexed by face number 0 to 5,
	 * so a face from checkPosition picks its tint directly.
	 */
	private final int[] posExpected = {1, 3, 5, 4, 2}, couleurs = { R.color.pos1Color, R.color.pos2Color, R.color.pos3Color, R.color.pos4Color, R.color.pos5Color, R.color.pos6Color };
	/**
	 * isOver stops onResume from restarting the sensor and timer once the puzzle is solved; bugAd
	 * and bugReward record a no-fill load failure so that clue can be given without an ad.
	 */
	private boolean isOver = false, bugAd = false, bugReward = false;
	/**
	 * Number of clues unlocked, 0 to 3; it picks both the ad type used by the clue button and the
	 * text that prepareClues appends.
	 */
	private int clueCpt = 0;
	private String clues = ""; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niv34);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ca_google_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Only a no-fill error marks the ad as unavailable; any other error is treated as
				// a connection problem and the clue stays locked.
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
					bugAd = true;
				else
					Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAdClosed() {
				// On this path the clue is granted when the interstitial closes.
				prepareClues();
				showCluesModal();
			}
		});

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
				// Requests the next rewarded video as soon as this one closes, so a later press
				// can find one loaded.
				loadRewardedVideoAd();
			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				// Here the clue comes from the reward callback, not from closing the video.
				prepareClues();
				showCluesModal();
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int i) {
				if (i == AdRequest.ERROR_CODE_NO_FILL)
					bugReward = true;
				else
					Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRewardedVideoCompleted() {
			}
		});
		loadRewardedVideoAd();

		MobileAds.initialize(this, getString(R.string.google_app_id));
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest2 = new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build();
		mAdView.loadAd(adRequest2);

		indiceButton = findViewById(R.id.indiceButton);
		validerButton = findViewById(R.id.validerButton);
		xText = findViewById(R.id.x);
		yText = findViewById(R.id.y);
		zText = findViewById(R.id.z);
		posText = findViewById(R.id.pos);
		pos1Image = findViewById(R.id.pos1Image);
		pos2Image = findViewById(R.id.pos2Image);
		pos3Image = findViewById(R.id.pos3Image);
		pos4Image = findViewById(R.id.pos4Image);
		pos5Image = findViewById(R.id.pos5Image);

		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);

		senSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		senGravity = senSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		senSensorManager.registerListener(this, senGravity, SensorManager.SENSOR_DELAY_NORMAL);

		indiceButton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // clueCpt 0 and 1 go through the interstitial, 2 goes through the rewarded video,
				 // and 3 only shows again the clues already unlocked.
				 switch (clueCpt) {
					 case 0:
					 case 1:
						 if (interstitialAd.isLoaded()) {
							 interstitialAd.show();
						 }
						 else if (bugAd) {
							 prepareClues();
							 showCluesModal();
						 }
						 else {
							 Toast.makeText(getBaseContext(), getString(R.string.please_connect), Toast.LENGTH_SHORT).show();
							 // Retries the load so that a later press may find the ad ready.
							 interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
						 }
						 break;
					 case 2:
						 if (mRewardedVideoAd.isLoaded()) {
							 mRewardedVideoAd.show();
							 indiceButton.setText(R.string.clue_text3);
						 }
						 else if (bugReward) {
							 prepareClues();
							 showCluesModal();
						 }
						 else {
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

		validerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports level 34 as solved to MainActivity before this screen closes.
				MainActivity.niveauSucceed(34, getString(R.string.niv_34_success), v.getContext());
				Niv34Activity.this.finish();
			}
		});
	}

	@Override
	public void onSensorChanged(SensorEvent event)  {
		Sensor mySensor = event.sensor;
		if (mySensor.getType() == Sensor.TYPE_GRAVITY) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			xText.setText("x : " + Math.round(x));
			yText.setText("y : " + Math.round(y));
			zText.setText("z : " + Math.round(z));
			// Rounded values feed both the display and the classification; a device lying on its
			// back reads about (0, 0, 10), which maps to face 2.
			posFound = checkPosition(Math.round(x), Math.round(y), Math.round(z));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sensor and timer stop while paused; timer is set to null so the null checks elsewhere
		// know that no timer is running.
		senSensorManager.unregisterListener(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isOver) {
			senSensorManager.registerListener(this, senGravity, SensorManager.SENSOR_DELAY_NORMAL);
			// Ticks start at once and repeat every 2000 ms; each tick vibrates and judges whatever
			// face posFound holds at that moment.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// View changes must happen on the UI thread, so the work of each tick is
					// posted there.
					runOnUiThread(new TimerTask() {
						@Override
						public void run() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
							} else {
								vibrator.vibrate(150);
							}
							posText.setText("pos : " + posFound);

							// A tick with no clear face, or one after all five steps, changes
							// nothing.
							if (posFound > -1 && cpt < 5) {
								// Neighbouring entries of posExpected always differ, so holding
								// one face for a second tick counts as a mismatch: after face 1 is
								// accepted at cpt 0, the next tick expects 3, and staying on 1
								// resets. The player must reach the next face before the next
								// tick.
								if (posFound == posExpected[cpt]) {
									switch (cpt) {
										case 0:
											pos1Image.setVisibility(View.VISIBLE);
											pos1Image.setColorFilter(ContextCompat.getColor(getBaseContext(), couleurs[posFound]));
											break;
										case 1:
											pos2Image.setVisibility(View.VISIBLE);
											pos2Image.setColorFilter(ContextCompat.getColor(getBaseContext(), couleurs[posFound]));
											break;
										case 2:
											pos3Image.setVisibility(View.VISIBLE);
											pos3Image.setColorFilter(ContextCompat.getColor(getBaseContext(), couleurs[posFound]));
											break;
										case 3:
											pos4Image.setVisibility(View.VISIBLE);
											pos4Image.setColorFilter(ContextCompat.getColor(getBaseContext(), couleurs[posFound]));
											break;
										case 4:
											pos5Image.setVisibility(View.VISIBLE);
											pos5Image.setColorFilter(ContextCompat.getColor(getBaseContext(), couleurs[posFound]));
											break;
									}
									// After the fifth match cpt becomes 5, and the cpt < 5 guard
									// then stops any index past the end of posExpected.
									cpt++;
									if (cpt > 4) {
										validerButton.setEnabled(true);
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
										isOver = true;
									}
								} else {
									// A wrong face restarts the sequence: only the first slot
									// stays visible, tinted with the wrong face's colour, and cpt
									// goes back to 0.
									pos1Image.setVisibility(View.VISIBLE);
									pos2Image.setVisibility(View.INVISIBLE);
									pos3Image.setVisibility(View.INVISIBLE);
									pos4Image.setVisibility(View.INVISIBLE);
									pos5Image.setVisibility(View.INVISIBLE);
									pos1Image.setColorFilter(ContextCompat.getColor(getBaseContext(), couleurs[posFound]));
									cpt = 0;
								}
							}
						}
					});
				}
			}, 0, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		mRewardedVideoAd.destroy(this);
		super.onDestroy();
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
			// Once all three clues are unlocked, the menu item only shows them again.
			if (!isFinishing() && clueCpt < 3) {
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
								public void onClick(View view) {
									// Calling the ad listeners directly sends a stored clue
									// through the same unlock path as a watched ad; onRewarded
									// here ignores its argument, so null is passed.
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
								public void onClick(View view) {
									// Ends this screen with a result code for the activity that
									// started it.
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

	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd(getString(R.string.ca_google_reward),
				new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
	}

	private void prepareClues() {
		switch (clueCpt) {
			case 0:
				// After the first clue a new interstitial is requested, so the second clue has an
				// ad to show; case 1 requests none because the third clue uses the rewarded video.
				interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build());
				clueCpt++;
				indiceButton.setText(R.string.clue_text2);
				clues += getString(R.string.niv_34_clue);
				break;
			case 1:
				clueCpt++; indiceButton.setText(R.string.clue_text3);
				// Clues pile up with blank lines between them, so the dialog shows every clue
				// unlocked so far.
				clues += "\n\n" + getString(R.string.niv_34_clue2);
				break;
			case 2:
				clues += "\n\n" + getString(R.string.niv_34_clue3);
				// At clueCpt 3 no case matches, so further calls add nothing.
				clueCpt++;
				break;
		}
	}

	private void showCluesModal() {
		// Skipped while the activity is finishing, so no dialog opens on a screen that is closing.
		if (!isFinishing()) {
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

	// Maps the gravity vector to the face the device lies on (0-5), or -1 if none is clear
	private int checkPosition(int x, int y, int z) {
		// Starts at 5, the face with z below -5, so the last test only has to change it to -1 when
		// that face does not match either. For example (7, 7, 0) passes no test and is not face 5,
		// so the result is -1. Bounds are strict, so a component of exactly 5 or -5 counts as
		// neither side.
		int pos = 5;
		if (x > 5 && y < 5 && y > -5 && z < 5 && z > -5) {
			pos = 0;
		} else if (y > 5 && x < 5 && x > -5 && z < 5 && z > -5) {
			pos = 1;
		} else if (z > 5 && y < 5 && y > -5 && x < 5 && x > -5) {
			pos = 2;
		} else if (x < -5 && y < 5 && y > -5 && z < 5 && z > -5) {
			pos = 3;
		} else if (y < -5 && x < 5 && x > -5 && z < 5 && z > -5) {
			pos = 4;
		} else if (!(z < -5 && y < 5 && y > -5 && x < 5 && x > -5)) {
			pos = -1;
		}
		return pos;
	}
}
