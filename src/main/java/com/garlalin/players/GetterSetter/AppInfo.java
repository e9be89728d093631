/*
 * Pairs an app's display label with its package name; Database.getAllPlayer creates one per
 * matching activity, and both fields are final.
 */
package com.garlalin.players.GetterSetter;

/** An installed external video player. */
public class AppInfo {
    private final String appName;
    private final String pkgName;

    public AppInfo(String appName, String pkgName) {
        this.appName = appName;
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
