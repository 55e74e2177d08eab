package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the segmentation model that finds a photo's subject; no such model can be had
 * here. A pixel belongs to the subject when its colour lies far from the mean colour along the
 * picture's border, which works for a subject on a plain background.
 */
public class MaskHelper {
    public static final int MASK_SIZE = 512;
    // Distance in RGB space beyond which a pixel no longer counts as background.
    public static final int THRESHOLD = 60;

    public void init(Context context) {
    }

    public int getMaskSize() {
        return MASK_SIZE;
    }

    /**
     * Returns a MASK_SIZE square with the input centred: opaque white on the subject, transparent
     * elsewhere.
     */
    public Bitmap createMask(Activity activity, Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);

        // Mean colour of the border pixels, taken as the background.
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int p = pixels[y * w + x];
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                    n++;
                }
            }
        }
        r /= n;
        g /= n;
        b /= n;

        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            long dr = Color.red(p) - r, dg = Color.green(p) - g, db = Color.blue(p) - b;
            boolean subject = dr * dr + dg * dg + db * db > THRESHOLD * THRESHOLD;
            pixels[i] = subject ? Color.WHITE : Color.TRANSPARENT;
        }
        Bitmap mask = Bitmap.createBitmap(MASK_SIZE, MASK_SIZE, Bitmap.Config.ARGB_8888);
        mask.setPixels(pixels, 0, w, (MASK_SIZE - w) / 2, (MASK_SIZE - h) / 2, w, h);
        return mask;
    }
}
