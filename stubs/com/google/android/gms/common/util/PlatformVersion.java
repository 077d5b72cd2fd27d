// Stand-in for Google Play services com.google.android.gms.common.util.PlatformVersion.
package com.google.android.gms.common.util;

import android.os.Build;

public final class PlatformVersion {
    public static boolean isAtLeastHoneycombMR1() { return Build.VERSION.SDK_INT >= 12; }
}
