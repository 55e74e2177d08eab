package unnamed;

import android.net.Uri;

/**
 * Posted on EventBus with the size of an image that the editor loads.
 */
public class ImageSizeEvent {
    public Uri uri;
    public int width;
    public int height;

    public ImageSizeEvent(Uri uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }
}
