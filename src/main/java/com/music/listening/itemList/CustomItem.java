package com.music.listening.itemList;

/**
 * One row of the settings list: icon, title and whether the arrow is shown. The title is also the
 * click key in SettingFragment.
 */
public class CustomItem {
    private final int iconResId;
    private final String title;
    private final boolean showArrow;

    public CustomItem(int iconResId, String title, boolean showArrow) {
        this.iconResId = iconResId;
        this.title = title;
        this.showArrow = showArrow;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowArrow() {
        return showArrow;
    }
}
