package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Small working replacement of the multitouch gesture library's move detector (no registry
 * serves that library). It follows the focus point, the average of the fingers, and reports how
 * far it moved since the last event.
 */
public class MoveGestureDetector {
    public SimpleOnMoveGestureListener listener;
    public PointF lastFocus;
    public PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && lastFocus != null) {
            PointF focus = focus(event);
            focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
            lastFocus = focus;
            return listener.onMove(this);
        }
        // A finger going down starts tracking again; one lifting shifts the focus without a
        // drag, so tracking stops until the next finger goes down.
        boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
        lastFocus = down ? focus(event) : null;
        return true;
    }

    public static PointF focus(MotionEvent event) {
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        return new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }
}
