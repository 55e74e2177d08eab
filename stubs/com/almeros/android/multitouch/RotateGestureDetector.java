package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Small working replacement of the multitouch gesture library's rotate detector (no registry
 * serves that library). It follows the angle of the line through the first two fingers and
 * reports how far it turned since the last event.
 */
public class RotateGestureDetector {
    public SimpleOnRotateGestureListener listener;
    public float lastAngle = Float.NaN;
    public float angleDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastAngle = Float.NaN;
            return true;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        if (action != MotionEvent.ACTION_MOVE || Float.isNaN(lastAngle)) {
            lastAngle = angle;
            return true;
        }
        // Positive for a counter-clockwise turn on screen, kept within a half turn across the
        // -180/180 seam.
        angleDelta = lastAngle - angle;
        if (angleDelta > 180) angleDelta -= 360;
        if (angleDelta < -180) angleDelta += 360;
        lastAngle = angle;
        return listener.onRotate(this);
    }

    /**
     * Rotation since the last event, in degrees.
     */
    public float getRotationDegreesDelta() {
        return angleDelta;
    }

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }
}
