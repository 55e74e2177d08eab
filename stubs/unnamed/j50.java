package unnamed;

import android.os.Bundle;

/**
 * Stand-in for the AdMob SDK's ad request, built by j50.a. It shows no real ads; the request
 * only carries the adapter extras that the caller adds.
 */
public class j50 {
    public final Bundle extras;

    public j50(Bundle extras) {
        this.extras = extras;
    }

    /**
     * The request builder: a(adapter, extras) adds the extras for an adapter, d() builds.
     */
    public static class a {
        public Bundle extras = new Bundle();

        public a a(Class<?> adapterClass, Bundle bundle) {
            extras.putBundle(adapterClass.getName(), bundle);
            return this;
        }

        public j50 d() {
            return new j50(extras);
        }
    }
}
