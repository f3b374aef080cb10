package com.talsaria.carendouf.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Enables the button it was given on a double tap.
 */
public class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener {

    private Button button;

    public CustomOnGestureListener(Context context, Button button) {
        this.button = button;
    }

    /**
     * Called by CustomGestureDetector before its own handling. Returning false lets the detector
     * see every event.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Claims the gesture, so the view keeps receiving its events up to the second tap.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        button.setEnabled(true);
        return true;
    }
}
