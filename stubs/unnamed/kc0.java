package unnamed;

/**
 * Stand-in for the AdMob SDK's interstitial load callback: b loaded, a failed. It shows no real
 * ads; the bodies are empty for callers to override.
 */
public class kc0 {
    public void b(jc0 interstitialAd) {
    }

    public void a(q50 loadAdError) {
    }
}
