package unnamed;

/**
 * One saved picture of the creations grid: its file, when it was written, its name, and whether it
 * is selected for sharing or deleting.
 */
public class CreationItem {
    public String path;
    public long lastModified;
    public String name;
    public boolean selected;

    public CreationItem(String path, long lastModified, String name) {
        this.path = path;
        this.lastModified = lastModified;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
