package unnamed;

/**
 * Stand-in for the AdMob SDK's full-screen content callback: e shown, b dismissed, c failed to
 * show. It shows no real ads; the bodies are empty for callers to override.
 */
public class p50 {
    public void e() {
    }

    public void b() {
    }

    public void c(e50 adError) {
    }
}
