package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A text on the picture. The view covers its TextInfo's box and draws the text centred in it, in
 * the font assets/fonts/<font name>, its colour and the TextInfo's alpha. While its border is
 * visible the text is the selected one, which the font list and the colour picker change. A touch
 * selects it and a drag moves it, with the TextInfo's position following.
 */
public class TextStickerView extends View {
    public TextInfo textInfo;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint();
    public boolean borderVisible;

    public TextStickerView(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.CYAN);
    }

    /**
     * Takes the text's values. The view must already be in its parent: unless keepBox is true,
     * its layout params are set to the TextInfo's box (the margins place it).
     */
    public void setTextInfo(TextInfo textInfo, boolean keepBox) {
        this.textInfo = textInfo;
        if (!keepBox) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.width = textInfo.getWidth();
            params.height = textInfo.getHeight();
            params.leftMargin = (int) textInfo.getPosX();
            params.topMargin = (int) textInfo.getPosY();
            setLayoutParams(params);
        }
        setTextFont(textInfo.getFontName());
    }

    /**
     * Sets the font from its file name under assets/fonts, e.g. "DejaVuSerif.ttf".
     */
    public void setTextFont(String fontName) {
        textInfo.setFontName(fontName);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StickerView.selectAndDrag(this, event);
        setBorderVisibility(true);
        textInfo.setPosX(getX());
        textInfo.setPosY(getY());
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textInfo != null) {
            // Half the box height, shrunk further when the text is wider than 90% of the box;
            // the baseline is placed so the glyphs sit centred on the box's middle.
            textPaint.setTextSize(getHeight() / 2f);
            float textWidth = textPaint.measureText(textInfo.getText());
            if (textWidth > getWidth() * 0.9f) {
                textPaint.setTextSize(textPaint.getTextSize() * getWidth() * 0.9f / textWidth);
            }
            textPaint.setAlpha(textInfo.getAlpha());
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(textInfo.getText(), getWidth() / 2f,
                    getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
        if (borderVisible) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }
}
