// Stand-in for Google Play services com.google.android.gms.common.api.GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private boolean connected;

    public void connect() { connected = true; }

    public void disconnect() { connected = false; }

    public static class Builder {
        private OnConnectionFailedListener listener;

        public Builder(Context context) {}

        /**
         * Only keeps the listener; the real builder also connects and disconnects with the
         * activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addApi(Api api) { return this; }

        public Builder addApi(Api api, Object options) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(); }
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
