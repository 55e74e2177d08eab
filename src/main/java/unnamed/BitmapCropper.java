package unnamed;

import android.graphics.Bitmap;

/**
 * Cuts a rectangle out of a bitmap.
 */
public class BitmapCropper {
    public static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
