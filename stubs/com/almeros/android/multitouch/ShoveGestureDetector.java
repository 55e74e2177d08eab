package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Small working replacement of the multitouch gesture library's shove detector (no registry
 * serves that library). A shove is two fingers moving up or down together.
 */
public class ShoveGestureDetector {
    public SimpleOnShoveGestureListener listener;
    public float lastY0 = Float.NaN;
    public float lastY1;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() != 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            lastY0 = Float.NaN;
            return true;
        }
        float dy0 = event.getY(0) - lastY0;
        float dy1 = event.getY(1) - lastY1;
        boolean tracked = action == MotionEvent.ACTION_MOVE && !Float.isNaN(lastY0);
        lastY0 = event.getY(0);
        lastY1 = event.getY(1);
        // Both fingers went the same way vertically since the last event.
        if (tracked && dy0 * dy1 > 0) {
            return listener.onShove(this);
        }
        return true;
    }

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }
}
