/*
 * Immutable menu entry, set once in the constructor, with getters for the icon resource id and the
 * title.
 */
package app.model;

/**
 * One entry of the main screen's category menu: its icon, the title (also the key the menu switches on,
 * compared in lower case) and the subtitle from the category arrays.
 */
public class OptionItem {
    /**
     * A resource id, used as the entry's icon.
     */
    private final int iconRes;
    private final String title;
    private final String subtitle;

    public OptionItem(int iconRes, String title, String subtitle) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
