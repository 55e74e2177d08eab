package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The eraser screen's editing view. It shows the cut-out over what lies behind it (the parent's
 * background pattern shows through its transparent pixels). In erase mode a finger stroke clears
 * the cut-out's pixels under the brush, in repair mode it paints the photo's pixels back, and in
 * zoom mode a pinch scales and a drag moves the picture. Every stroke is kept, so undo and redo
 * replay the list onto a fresh copy of the cut-out.
 */
public class EraserView extends View {

    // One stroke: its path in the cut-out's pixels and the paint it is drawn with.
    public static class Stroke {
        public Path path = new Path();
        public Paint paint;

        public Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public boolean isEraseMode, isRepairMode, isZoomMode, isExtraMode;
    public boolean brushOn;
    public ArrayList<Stroke> undoList = new ArrayList<>();
    public ArrayList<Stroke> redoList = new ArrayList<>();
    // baseBitmap is the cut-out as it came, canvasBitmap the edited one and overlayBitmap the
    // photo that repair paints from, at the cut-out's size so that their pixels line up.
    public Bitmap baseBitmap, canvasBitmap, overlayBitmap;
    // Maps the cut-out's pixels to the view's; touches go back through its inverse.
    public Matrix matrix = new Matrix();
    public Stroke current;
    public PointF brushPoint;
    public Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int strokeWidth = 38, offset = 100, smoothness = 7;
    public float focusX, focusY, spread;

    public EraserView(Activity activity, Bitmap photo, Bitmap cutOut) {
        super(activity);
        baseBitmap = cutOut;
        canvasBitmap = cutOut.copy(Bitmap.Config.ARGB_8888, true);
        overlayBitmap = Bitmap.createScaledBitmap(photo, cutOut.getWidth(), cutOut.getHeight(), true);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStyle(Paint.Style.STROKE);
    }

    // 0 erase, 1 repair, 2 zoom.
    public void setMode(int mode) {
        isEraseMode = mode == 0;
        isRepairMode = mode == 1;
        isZoomMode = mode == 2;
    }

    // Whether a finger stroke draws, and whether the brush circle shown where it lands is filled.
    public void configureBrush(boolean brushOn, boolean filled) {
        this.brushOn = brushOn;
        cursorPaint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
    }

    // 0..200, 100 being no offset: the brush lands offset-100 dp above the finger, so that the
    // finger does not hide the spot.
    public void setOffset(int offset) {
        this.offset = offset;
    }

    // The blur radius of the erase brush's edge.
    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    public Bitmap getBitmap() {
        return canvasBitmap;
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            redoList.add(undoList.remove(undoList.size() - 1));
            replay();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(redoList.remove(redoList.size() - 1));
            replay();
        }
    }

    // Redraws the cut-out as it came with every stroke left in the undo list.
    public void replay() {
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        for (Stroke stroke : undoList) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    // Erase clears under a soft-edged brush; repair paints the photo's pixels.
    public Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        if (isRepairMode) {
            paint.setShader(new BitmapShader(overlayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setMaskFilter(new BlurMaskFilter(smoothness, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The picture starts fitted and centred in the view.
        matrix.setRectToRect(new RectF(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isZoomMode) {
            zoom(event);
        } else if (brushOn) {
            // Where the brush lands, in the cut-out's pixels.
            float[] point = {event.getX(), event.getY() - (offset - 100) * getResources().getDisplayMetrics().density};
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(point);
            brushPoint = new PointF(point[0], point[1]);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                current = new Stroke(newPaint());
                current.path.moveTo(point[0], point[1]);
            } else if (current != null) {
                current.path.lineTo(point[0], point[1]);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // The finished stroke goes onto the cut-out and the undo list; a new stroke
                    // ends what could be redone.
                    new Canvas(canvasBitmap).drawPath(current.path, current.paint);
                    undoList.add(current);
                    redoList.clear();
                    current = null;
                }
            }
        }
        invalidate();
        return true;
    }

    // The fingers' average drags the picture; with two or more, their spread around it scales it.
    public void zoom(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger that is lifting counts no more.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = event.getPointerCount() - (skip < 0 ? 0 : 1);
        float x = 0, y = 0, s = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i) / count;
                y += event.getY(i) / count;
            }
        }
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                s += Math.hypot(event.getX(i) - x, event.getY(i) - y) / count;
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - focusX, y - focusY);
            if (spread > 0 && s > 0) {
                matrix.postScale(s / spread, s / spread, x, y);
            }
        }
        focusX = x;
        focusY = y;
        spread = s;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.concat(matrix);
        // The running stroke is drawn in a layer over the cut-out, so that what it clears shows
        // what lies behind the view.
        int layer = canvas.saveLayer(null, null);
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        if (current != null) {
            canvas.drawPath(current.path, current.paint);
        }
        canvas.restoreToCount(layer);
        if (current != null) {
            canvas.drawCircle(brushPoint.x, brushPoint.y, strokeWidth / 2f, cursorPaint);
        }
    }
}
