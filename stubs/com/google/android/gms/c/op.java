// Stand-in for Google Play services package-manager wrapper (obfuscated com.google.android.gms.c.op).
package com.google.android.gms.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class op {
    private final Context context;

    private op(Context context) { this.context = context; }

    public static op b(Context context) { return new op(context); }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
