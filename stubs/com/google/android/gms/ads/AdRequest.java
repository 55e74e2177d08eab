package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the AdMob SDK's ad request. It shows no real ads; the request only carries the
 * adapter extras that the caller adds.
 */
public class AdRequest {
    public final Bundle extras;

    public AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public static class Builder {
        public Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle bundle) {
            extras.putBundle(adapterClass.getName(), bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
