package unnamed;

/**
 * Stand-in for the AdMob SDK's load error; c() is its message. It shows no real ads.
 */
public class q50 extends e50 {
    public q50(String message) {
        super(message);
    }
}
