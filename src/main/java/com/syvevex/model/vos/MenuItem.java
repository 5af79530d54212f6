package com.syvevex.model.vos;

/**
 * One row of the drawer menu: its icons, title and whether it is the selected row.
 */
public class MenuItem {
    private int icon;
    private int iconSelected;
    private String title;
    private boolean selected;

    public MenuItem(int icon, int iconSelected, String title, boolean selected) {
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.title = title;
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconSelected() {
        return iconSelected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
