package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap resizing and dp to pixel conversion for the editor.
 */
public class ImageUtils {
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
