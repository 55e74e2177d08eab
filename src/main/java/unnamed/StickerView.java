package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Base of the stickers on the picture: a frame around the sticker's content that draws a border
 * over it while the sticker is selected. A new sticker starts selected.
 */
public class StickerView extends FrameLayout {
    public Paint borderPaint = new Paint();
    public boolean borderVisible = true;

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

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the border lies over the sticker's edge.
        if (borderVisible) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }
}
