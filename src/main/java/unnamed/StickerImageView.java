package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image sticker: the sticker's drawable in an ImageView inside the StickerView frame.
 * ownerId is the asset name the sticker came from.
 */
public class StickerImageView extends StickerView {
    public ImageView imageView;
    public String ownerId;

    public StickerImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * The border is the sticker's only control, so hiding the controls hides the border.
     */
    public void hideControls() {
        setBorderVisibility(false);
    }
}
