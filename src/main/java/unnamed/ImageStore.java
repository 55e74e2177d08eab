package unnamed;

import java.util.ArrayList;

/**
 * The pictures that the full-screen pager shows, filled by the creations grid before it opens.
 */
public class ImageStore {
    public static ArrayList<MediaItem> images = new ArrayList<>();
}
