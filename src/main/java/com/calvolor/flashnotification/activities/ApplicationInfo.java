package com.calvolor.flashnotification.activities;

/**
 * An app picked in ManageAppActivity, as Gson saves it in the apps_list preference. Two entries
 * are the same app when their package names are equal.
 */
public class ApplicationInfo {
    private String packageName;

    public ApplicationInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        // A null package name throws here and in hashCode, so every entry needs one.
        return o instanceof ApplicationInfo && packageName.equals(((ApplicationInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
