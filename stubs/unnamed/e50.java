package unnamed;

/**
 * Stand-in for the AdMob SDK's ad error; c() is its message. It shows no real ads.
 */
public class e50 {
    public final String message;

    public e50(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
