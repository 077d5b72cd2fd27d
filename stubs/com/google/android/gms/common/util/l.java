// Stand-in for Google Play services platform-version helper (obfuscated com.google.android.gms.common.util.l).
package com.google.android.gms.common.util;

import android.os.Build;

public final class l {
    public static boolean b() { return Build.VERSION.SDK_INT >= 12; }
}
