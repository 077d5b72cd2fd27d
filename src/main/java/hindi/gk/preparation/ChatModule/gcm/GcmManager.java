/*
 * Wraps the Firebase instance-ID and messaging calls: it fetches the device push token and adds or
 * removes topic subscriptions, logging each outcome. Topic names get a "/topics/" prefix before
 * they are passed on.
 */
package hindi.gk.preparation.ChatModule.gcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class GcmManager {

    private static final String logTag = GcmManager.class.getSimpleName();

    /**
     * Returns the current token, or null when the lookup throws, so callers must handle null.
     */
    public String getToken() {
        // Get token
        String token;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
            Log.e(logTag, "GCM Registration Token obtained");
        } catch (Exception e) {
            Log.e(logTag, "Failed to complete token refresh", e);
            token = null;
        }
        return token;
    }

    public void subscribeToTopic(String topic) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic);
            Log.e(logTag, "Subscribed to topic: " + topic);
        } catch (Exception e) {
            Log.e(logTag, "Exception in subscribing " + topic);
        }
    }

    /**
     * Unlike subscribeToTopic, this has no try block, so any exception from the Firebase call
     * reaches the caller.
     */
    public void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + topic);
        Log.e(logTag, "Unsubscribed to topic: " + topic);
    }
}
