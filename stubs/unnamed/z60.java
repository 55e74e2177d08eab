package unnamed;

/**
 * Stand-in for the AdMob SDK's start status, handed to a70 once the start is complete. It shows
 * no real ads.
 */
public class z60 {
}
