/*
 * Passes each touch event to the listener first. If its onTouchEvent returns true, normal
 * GestureDetector handling is skipped. Otherwise, or when the listener is null, the event goes to
 * GestureDetector as usual.
 */
package com.talsaria.carendouf.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CustomGestureDetector extends GestureDetector {

    private CustomOnGestureListener mListener;

    public CustomGestureDetector(Context context, CustomOnGestureListener customOnGestureListener) {
        super(context, customOnGestureListener);
        this.mListener = customOnGestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return (mListener != null && mListener.onTouchEvent(motionEvent)) || super.onTouchEvent(motionEvent);
    }
}
