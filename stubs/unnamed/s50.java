package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's entry point (MobileAds). It shows no real ads: starting needs no
 * network, and the listener hears that the start is complete.
 */
public class s50 {
    public static void a(Context context, final a70 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new z60());
            }
        });
    }
}
