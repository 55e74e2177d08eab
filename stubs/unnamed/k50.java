package unnamed;

/**
 * Stand-in for the AdMob SDK's banner sizes: a is the small banner, c the large one. It shows no
 * real ads.
 */
public class k50 {
    public static final k50 a = new k50(320, 50);
    public static final k50 c = new k50(320, 100);

    public final int width;
    public final int height;

    public k50(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
