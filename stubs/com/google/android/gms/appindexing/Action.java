// Stand-in for Google Play services com.google.android.gms.appindexing.Action.
package com.google.android.gms.appindexing;

public class Action {
    String type, status;
    Thing object;

    public static class Builder {
        private final Action a = new Action();

        public Builder(String actionType) { a.type = actionType; }

        public Builder setObject(Thing object) { a.object = object; return this; }

        public Builder setActionStatus(String actionStatus) { a.status = actionStatus; return this; }

        public Action build() { return a; }
    }
}
