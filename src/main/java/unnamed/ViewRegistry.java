package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shared state between the screens: the path that the crop screen opens, and the editor's
 * stickers with their alphas, kept at the same indices.
 */
public class ViewRegistry {
    public static String selectedImagePath;
    public static ArrayList<StickerImageView> stickers = new ArrayList<>();
    public static ArrayList<Integer> stickerAlphas = new ArrayList<>();

    /**
     * Keeps the application context where AppContextHolder.getContext() finds it. Every way into
     * the editor passes here first.
     */
    public static void registerView(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    /**
     * Empties the two sticker lists, so no sticker outlives the editor that made it.
     */
    public static void reset(Context context) {
        stickers.clear();
        stickerAlphas.clear();
    }
}
