// Stand-in for Google Play services com.google.android.gms.common.wrappers.Wrappers.
package com.google.android.gms.common.wrappers;

import android.content.Context;

public final class Wrappers {
    public static PackageManagerWrapper packageManager(Context context) { return new PackageManagerWrapper(context); }
}
