package com.ObroLia.JanuaryPhotoEditor26.J26_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width times the aspect ratio (height / width). With no
 * ratio set it measures as a plain ImageView.
 */
public class J26_AspectRatioImageView extends ImageView {
    public float aspectRatio;

    public J26_AspectRatioImageView(Context context) {
        super(context);
    }

    public J26_AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * aspectRatio));
        }
    }
}
