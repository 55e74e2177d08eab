package unnamed;

/**
 * Stand-in for the AdMob SDK's start listener. It shows no real ads.
 */
public interface a70 {
    void a(z60 initializationStatus);
}
