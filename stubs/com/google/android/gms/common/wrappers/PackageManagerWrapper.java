// Stand-in for Google Play services com.google.android.gms.common.wrappers.PackageManagerWrapper.
package com.google.android.gms.common.wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageManagerWrapper {
    private final Context context;

    PackageManagerWrapper(Context context) { this.context = context; }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
