package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob SDK's interstitial. It shows no real ads: a load for a non-empty unit id
 * succeeds and an empty one fails, and a show reports shown, then dismissed. Results are posted
 * to the main looper, as the SDK's come later.
 */
public class jc0 {
    public p50 callback;

    public static void a(Activity activity, final String adUnitId, j50 request, final kc0 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty()) {
                    loadCallback.a(new q50("No ad unit id"));
                } else {
                    loadCallback.b(new jc0());
                }
            }
        });
    }

    public void b(p50 callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.e();
                callback.b();
            }
        });
    }
}
