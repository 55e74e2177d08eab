package unnamed;

import android.content.Context;

/**
 * Holds the application context that ViewRegistry.registerView kept, for code that has no
 * context of its own at hand.
 */
public class AppContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}
