/*
 * Tells whether an installed package is in the stopped state by testing FLAG_STOPPED in its
 * application info; every other outcome, including older platforms and unknown packages, yields
 * false.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

public class ClientLibraryUtils {

    public static boolean isPackageSide() {
        return false;
    }

    @TargetApi(12)
    public static boolean isPackageStopped(Context context, String packageName) {
        if (PlatformVersion.isAtLeastHoneycombMR1()) {
            // isPackageSide always returns false, so this guard lets every package name through.
            if (!("com.google.android.gms".equals(packageName) && isPackageSide())) {
                try {
                    return (Wrappers.packageManager(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return false;
    }
}
