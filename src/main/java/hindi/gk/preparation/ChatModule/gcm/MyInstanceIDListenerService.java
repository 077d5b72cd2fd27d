/*
 * Receives Firebase instance-ID token refresh callbacks and, on each one, fetches the new token
 * and logs that a refresh happened.
 */
package hindi.gk.preparation.ChatModule.gcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String logTag = MyInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is refreshed.
     */

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The log records only that a token arrived, never its value.
        Log.d(logTag, "Refreshed token received");

    }

}
