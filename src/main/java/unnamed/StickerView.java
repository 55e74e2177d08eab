package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ObroLia.JanuaryPhotoEditor26.J26_Activity.J26_EditActivity;

/**
 * Base of the stickers on the picture: a frame around the sticker's content that draws a border
 * over it while the sticker is selected. A new sticker starts selected; a touch selects it and a
 * drag moves it.
 */
public class StickerView extends FrameLayout {
    public Paint borderPaint = new Paint();
    public boolean borderVisible = true;
    // The finger's last raw position while a sticker or a text is dragged.
    public static float lastX;
    public static float lastY;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.CYAN);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    /**
     * Shared by stickers and texts: a touch down hides every border under the editor's rootLayout,
     * so that the caller's own shows alone, and a move shifts the view with the finger.
     */
    public static void selectAndDrag(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            J26_EditActivity.clearBorders();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setX(view.getX() + event.getRawX() - lastX);
            view.setY(view.getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectAndDrag(this, event);
        setBorderVisibility(true);
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the border lies over the sticker's edge.
        if (borderVisible) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }
}
