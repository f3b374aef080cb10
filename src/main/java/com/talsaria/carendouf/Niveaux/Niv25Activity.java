/*
 * Level 25 screen showing a card whose front fragment is swapped for its back when the device is
 * shaken. Accelerometer readings are sampled at most about every 100 ms; if the summed axis change
 * gives a speed above the threshold, flipCard commits a back-stack transaction. onBackStackChanged
 * keeps mShowingBack in step with the back stack, so pressing back returns to the front and allows
 * another flip. The clue button appends clue text to a running string shown in a dialog, and
 * validation reports success to MainActivity and closes the level.
 */
package com.talsaria.carendouf.Niveaux;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talsaria.carendouf.MainActivity;
import com.talsaria.carendouf.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Niv25Activity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, SensorEventListener {

    /**
     * Used only to post the options-menu invalidation after a flip.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the back fragment is shown; flipCard returns early while it is set.
     */
    private boolean mShowingBack = false;
    private String clues = "";

    /**
     * Starts at 0, so on the first event diffTime is the whole current clock value and the
     * computed speed is near zero; that event only seeds last_x, last_y and last_z.
     */
    private long lastUpdate = 0;
    private float last_x, last_y, last_z;
    /**
     * Compared with speed in onSensorChanged. Over a 105 ms gap, the summed axes must change by
     * more than 2800 * 105 / 10000 = 29.4 m/s² to flip the card.
     */
    private static final int SHAKE_THRESHOLD = 2800;
    private SensorManager senSensorManager;
    private Sensor senAccelerometer;
    private int clueCpt = 0;
    private Button indiceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_niv25);

        if (savedInstanceState == null) {
            // If there is no saved instance state, add a fragment representing the
            // front of the card to this activity. If there is saved instance state,
            // this fragment will have already been added to the activity.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new CardFrontFragment())
                    .commit();
        } else {
            // After recreation the fragments are restored, so the face shown is derived from
            // whether the flip transaction is still on the back stack.
            mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
        }

        // Monitor back stack changes.
        getFragmentManager().addOnBackStackChangedListener(this);


        //Pour la 1ere partie, sensor acceleromètre:
        senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        senSensorManager.registerListener(this, senAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause removed the listener.
        senSensorManager.registerListener(this, senAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        long curTime = System.currentTimeMillis();
        long diffTime = curTime - lastUpdate;

        // Readings closer than 100 ms apart are ignored entirely, including not updating last_x,
        // last_y and last_z.
        if (diffTime > 100) {
            lastUpdate = curTime;
            // Uses the change in the sum of the three axes, so opposite changes on two axes cancel
            // out. Dividing by diffTime and scaling by 10000 turns the change into a per-time
            // value comparable with SHAKE_THRESHOLD.
            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
            if (speed > SHAKE_THRESHOLD) {
                flipCard();
            }
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    protected void onPause() {
        super.onPause();
        senSensorManager.unregisterListener(this);
    }

    public void validerNiveau(View view) {

        MainActivity.niveauSucceed(25, getString(R.string.niv_25_success), view.getContext());
        finish();
    }
    
    /**
     * The button label is chosen from clueCpt before it is incremented, and the clue text after.
     * Tap 1 shows clue_text2 and appends niv_25_clue; tap 2 shows clue_text3 and appends clue2;
     * tap 3 appends clue3; later taps append nothing and show the same text.
     */
    public void indiceNiveau (View view) {
        String text;

        if (clueCpt == 0)
            text = getString(R.string.clue_text2);
        else if (clueCpt == 1)
            text = getString(R.string.clue_text3);
        else
            text = getString(R.string.clue_text3);

        // Searches the clicked view, itself included, for the clue button.
        indiceButton = view.findViewById(R.id.indiceButton);
        indiceButton.setText(text);

        clueCpt++;

        if (clueCpt == 0 || clueCpt == 1) {
            clues += getString(R.string.niv_25_clue);
        } else if (clueCpt == 2) {
            clues += "\n\n" + getString(R.string.niv_25_clue2);
        } else if (clueCpt == 3) {
            clues += "\n\n" + getString(R.string.niv_25_clue3);
        }

        showCluesModal();
    }

    //ROTATION DE CARTE SI SECOUEE
    /**
     * A fragment representing the front of the card.
     */
    public static class CardFrontFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_niv25a, container, false);
        }
    }

    /**
     * A fragment representing the back of the card.
     */
    public static class CardBackFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_niv25b, container, false);
        }
    }

    /**
     * Flips to the back of the card.
     */
    private void flipCard() {
        if (mShowingBack) {
            return;
        }
        mShowingBack = true;
        // The first animator pair plays for this replace, and the second pair plays when the entry
        // is popped by back. addToBackStack is what lets back restore the front.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                .replace(R.id.container, new CardBackFragment())
                .addToBackStack(null)
                .commit();
        // Defers menu invalidation until after the current sensor callback returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();
            }
        });
    }


    /**
     * When the back stack changes, invalidate the options menu (action bar).
     */
    @Override
    public void onBackStackChanged() {
        // Popping the flip entry with back makes the count 0, which clears the flag so a later
        // shake can flip again.
        mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The skip item here only shows a toast; nothing is unlocked.
        if (id == R.id.action_skip) {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCluesModal() {

        // Skips the dialog when the activity is closing, so it is never shown on a window being
        // torn down.
        if (!isFinishing()) {
            LovelyStandardDialog dialogClues = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_info_outline)
                    .setTitle(getString(R.string.clue_text))
                    .setMessage(clues);
            // Only the close button dismisses the dialog.
            dialogClues.setCancelable(false);
            dialogClues.setPositiveButton(R.string.close_text, null);
            dialogClues.show();
        }
    }
}
