package unnamed;

/**
 * Stand-in for the AdMob SDK's banner listener: h failed to load, k loaded, f closed, n opened,
 * i impression. It shows no real ads; the bodies are empty for callers to override.
 */
public class g50 {
    public void h(q50 loadAdError) {
    }

    public void k() {
    }

    public void f() {
    }

    public void n() {
    }

    public void i() {
    }

    public void onAdClicked() {
    }
}
