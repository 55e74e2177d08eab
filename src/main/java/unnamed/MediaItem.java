package unnamed;

/**
 * One page of the full-screen pager: a picture's file and its title, the file name.
 */
public class MediaItem {
    public String path;
    public String title;

    public MediaItem(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
