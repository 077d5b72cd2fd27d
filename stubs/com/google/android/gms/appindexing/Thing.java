// Stand-in for Google Play services com.google.android.gms.appindexing.Thing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    String name;
    Uri url;

    public static class Builder {
        private final Thing t = new Thing();

        public Builder setName(String name) { t.name = name; return this; }

        public Builder setUrl(Uri url) { t.url = url; return this; }

        public Thing build() { return t; }
    }
}
