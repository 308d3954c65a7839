/*
 * Plain holder for an installed app's name, package name and icon, with a toString for logging.
 */
package com.velvenex.qrcodereader.scanner.utility;

import android.graphics.drawable.Drawable;

public class InstalledAppInfo {
    /**
     * Both names default to empty strings rather than null.
     */
    public String appName = "";
    public String packageName = "";
    public Drawable icon;

    @Override
    public String toString() {
        return "InstalledAppInfo{" +
                "appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", icon=" + icon +
                '}';
    }
}
