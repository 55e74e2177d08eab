package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's banner view. It shows no real ads: a loaded banner is a blank
 * view. A load for a non-empty unit id succeeds, an empty one fails; the result is posted to the
 * main looper, because the caller sets its listener after it calls load.
 */
public class m50 extends FrameLayout {
    public k50 adSize;
    public String adUnitId = "";
    public g50 listener = new g50();

    public m50(Context context) {
        super(context);
    }

    public void setAdSize(k50 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(g50 listener) {
        this.listener = listener;
    }

    public void b(j50 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId.isEmpty()) {
                    listener.h(new q50("No ad unit id"));
                } else {
                    listener.k();
                }
            }
        });
    }
}
