/*
 * Holds what one row of the app list shows (name, icon and picked state) along with the app's
 * package name. toApplicationInfo turns the row into the package-only entry that gets saved.
 */
package com.calvolor.flashnotification.activities;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list in ManageAppActivity: a launcher app and whether it is picked.
 */
public class ApplicationInfoToShow {
    private String name;
    private Drawable icon;
    private String packageName;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only the package name carries over, so the result equals any saved entry for the same app,
     * because ApplicationInfo compares package names alone.
     */
    public ApplicationInfo toApplicationInfo() {
        return new ApplicationInfo(packageName);
    }
}
