/*
 * Static helpers for debug logging under one tag, the screen height and a check for an installed
 * package.
 */
package com.velveren.radioshqipexpress.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Utils {

    public static void log(String msg) {
        Log.d("RadioShqip", msg);
    }

    /**
     * The screen's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the package manager knows the package.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
