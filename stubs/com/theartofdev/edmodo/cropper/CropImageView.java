package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small working replacement of the image cropper library's CropImageView (no registry serves that
 * library), with only the members that the crop screen and its layout use. It shows the image
 * fitted in the view with its crop window, which starts as the whole image; a drag moves the
 * window's nearest edge. Flip and rotate turn the pixels themselves and carry the window along,
 * and getCroppedImage cuts out the pixels under the window. A null image, as an undecodable file
 * gives, shows nothing: flip, rotate and touches do nothing, and getCroppedImage gives null.
 */
public class CropImageView extends View {
    public Bitmap bitmap;
    // The crop window, in the image's pixels.
    public RectF window = new RectF();
    // Maps the image's pixels to the view's; touches go back through its inverse.
    public Matrix matrix = new Matrix();
    // The edge being dragged: 0 left, 1 top, 2 right, 3 bottom.
    public int edge;
    public Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fit();
    }

    // Mirrors the image left to right.
    public void flipImageHorizontally() {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        transform(m);
    }

    // Rotates the image clockwise by the given degrees from where it is.
    public void rotateImage(int degrees) {
        Matrix m = new Matrix();
        m.setRotate(degrees);
        transform(m);
    }

    // Applies m to the pixels and to the window. createBitmap moves its result back to the
    // origin, so the window is moved the same way.
    public void transform(Matrix m) {
        if (bitmap == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        m.mapRect(bounds);
        m.postTranslate(-bounds.left, -bounds.top);
        m.mapRect(window);
        fit();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        window.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    // The image is fitted and centred in the view.
    public void fit() {
        if (bitmap == null) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return true;
        }
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(p);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Picks the window's edge nearest to the finger.
            float[] d = {Math.abs(p[0] - window.left), Math.abs(p[1] - window.top),
                    Math.abs(p[0] - window.right), Math.abs(p[1] - window.bottom)};
            edge = 0;
            for (int i = 1; i < 4; i++) {
                if (d[i] < d[edge]) {
                    edge = i;
                }
            }
        } else {
            // The edge follows the finger, kept inside the image and a pixel off the opposite one.
            if (edge == 0) {
                window.left = Math.max(0, Math.min(p[0], window.right - 1));
            } else if (edge == 1) {
                window.top = Math.max(0, Math.min(p[1], window.bottom - 1));
            } else if (edge == 2) {
                window.right = Math.min(bitmap.getWidth(), Math.max(p[0], window.left + 1));
            } else {
                window.bottom = Math.min(bitmap.getHeight(), Math.max(p[1], window.top + 1));
            }
            invalidate();
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Dims what lies outside the window and outlines it.
        canvas.save();
        canvas.clipOutRect(window);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(window, paint);
    }
}
