/*
 * Registers a signed-in Google account with the chat server and opens the chat room screen once
 * that succeeds. onSignedIn chooses an FCM token. With no stored session user it takes a fresh
 * token from GcmManager and subscribes to the room's topic. With a stored user it reuses that
 * user's saved token. The token goes to ChatApiClient under the name "Register", along with the
 * account and the app id. The client reports back through onSuccess or onFailure on this same
 * object, and both of those use the context passed to the constructor.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.ChatModule.gcm.GcmManager;
import hindi.gk.preparation.ChatModule.message.ChatApiClient;
import hindi.gk.preparation.ChatModule.message.ChatUser;
import hindi.gk.preparation.ChatModule.util.DialogHelper;
import hindi.gk.preparation.R;

public class ChatRegistrar implements ChatApiClient.ChatResponseListener {

    ChatApiClient chatClient;
    GoogleSignInAccount account;
    Context context;
    String fcmToken;

    public ChatRegistrar(Context context) {
        this.context = context;
        chatClient = new ChatApiClient(this);
    }

    public void onSignedIn(GoogleSignInAccount account) {
        this.account = account;
        // Get the token
        GcmManager gcmm = new GcmManager();
        ChatUser user = MyApplication.getInstance().getSessionManager().getUser();
        if(user == null) {
            fcmToken = gcmm.getToken();
            gcmm.subscribeToTopic("topic_" + context.getString(R.string.roomID));
        } else {
            fcmToken = user.getGcm();
        }
        // A null or empty token ends the attempt with a dialog, and nothing is sent to the server.
        if(fcmToken == null || fcmToken.equals("")) {
            new DialogHelper().showDialog(context, "FCM Error", "Error in registering FCM Server");
            return;
        } else {
            chatClient.execute("Register", account, fcmToken, context.getString(R.string.AppID));
        }
    }

    @Override
    public void onSuccess(String apiName, Object... parameters) {
        // Only "Register" leads anywhere: it opens MessageActivity with the room id from resources
        // and a fixed room name.
        switch(apiName) {
            case "Register":
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("chat_room_id", context.getString(R.string.roomID));
                intent.putExtra("chat_room_name", "GK Hindi discussion");
                context.startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(String apiName, Object... parameters) {
        // Every failed call shows the same dialog, whatever its api name.
        new DialogHelper().showDialog(context, "Login Failed", "Network Issue. Please try later.");
    }
}
