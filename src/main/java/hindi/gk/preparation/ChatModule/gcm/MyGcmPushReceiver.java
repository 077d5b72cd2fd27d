/*
 * Receives Firebase data messages and routes them by the numeric "flag" field: 1 is a chat
 * message, 2 and 4 are reply messages, and 3 updates the stored user profile. Each payload is
 * parsed into ChatMessage and ChatUser objects. The result either goes to an open screen as a
 * local broadcast with the "pushNotification" action, or becomes a tray notification through
 * NotificationHelper. For flag 4 the notification is deferred: a ChatApiClient "GetMessageByID"
 * request is started with this service as listener, and onSuccess builds the notification from the
 * fetched message. Parse failures are logged and shown as toasts on the main thread.
 */
package hindi.gk.preparation.ChatModule.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.ChatModule.Controller.MessageActivity;
import hindi.gk.preparation.ChatModule.Controller.ReplyActivity;
import hindi.gk.preparation.ChatModule.message.ChatApiClient;
import hindi.gk.preparation.ChatModule.message.ChatMessage;
import hindi.gk.preparation.ChatModule.message.ChatUser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmPushReceiver extends FirebaseMessagingService implements ChatApiClient.ChatResponseListener {


    private static final String logTag = MyGcmPushReceiver.class.getSimpleName();

    /**
     * A new NotificationHelper is created for every notification, so this field holds only the
     * most recent one.
     */
    private NotificationHelper notificationHelper;

    /**
     * NEW_TASK|CLEAR_TASK makes the tapped notification start its target activity as the root of a
     * fresh task, clearing any existing task; id is handed through to NotificationHelper
     * unchanged.
     */
    private void sendNotification(Context context,String title, String message, String timeStamp, Intent intent,String id) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.sendNotification( title, message, timeStamp, intent,id);
    }

    /**
     * Same as the overload above, but it also passes an image URL for the notification picture.
     */
    private void sendNotification(Context context,String title, String message, String timeStamp, Intent intent, String imageUrl,String id) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.sendNotification(title, message, timeStamp, intent, imageUrl,id);
    }

    /**
     * Saves the user info from the payload in the session.
     */
    private void saveUserInfo(String title, Boolean isBackground, String payload) {
        // Starts from the user already stored in the session, so fields absent from the payload,
        // such as the user code, keep their stored values.
        ChatUser mUser = MyApplication.getInstance().getSessionManager().getUser();
        try {
            // All five keys must be present; getString throws on a missing one, and the catch then
            // skips saveUser, so nothing is saved.
            JSONObject payloadJson = new JSONObject(payload);
                mUser.setName(payloadJson.getString("name"));
                mUser.setAuthenticity(payloadJson.getString("authenticity"));
                mUser.setGcm(payloadJson.getString("gcm"));
                mUser.setImagePath(payloadJson.getString("imagePath"));
                mUser.setEmail(payloadJson.getString("email"));
                MyApplication.getInstance().getSessionManager().saveUser(mUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Processing chat room push message.
     * It is broadcast to the registered activities or shown in the notification tray.
     */
    private void handleChatMessage(String title, boolean isBackground, String payload) {
            // Only pushes with isBackground false are handled; a background chat push is dropped
            // with no broadcast and no notification.
            if (!isBackground) {
                try {
                    // Expected shape: {"message": {room, message, messageID, createdAt,
                    // authenticity}, "USER": {id, name, authenticity, gcm, imagePath}}; any
                    // missing key throws JSONException, which ends in a toast.
                    JSONObject mainPayload  = new JSONObject(payload);
                    JSONObject mPayload     = mainPayload.getJSONObject("message");
                    String room             = mPayload.getString("room");

                    ChatMessage message = new ChatMessage();
                    message.setMessage(mPayload.getString("message"));
                    message.setMessageID(mPayload.getString("messageID"));
                    message.setCreatedAt(mPayload.getString("createdAt"));
                    message.setAuthenticity(mPayload.getString("authenticity"));

                    JSONObject uObj = mainPayload.getJSONObject("USER");
                    ChatUser user = new ChatUser();
                    user.setUserCode(uObj.getString("id"));
                    user.setName(uObj.getString("name"));
                    user.setAuthenticity(uObj.getString("authenticity"));
                    user.setGcm(uObj.getString("gcm"));
                    user.setImagePath(uObj.getString("imagePath"));

                    message.setUser(user);

                    // In the foreground the open screen receives the message as a broadcast with
                    // type 1; otherwise a tray notification opens MessageActivity for the room.
                    if (NotificationHelper.isAppInForeground(getApplicationContext())) {
                        Intent pushNotification = new Intent("pushNotification");
                        pushNotification.putExtra("type", 1);
                        pushNotification.putExtra("MyMessage", message);
                        pushNotification.putExtra("chat_room_id", room);

                        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                    }else {
                        Intent resultIntent = new Intent(getApplicationContext(), MessageActivity.class);
                        resultIntent.putExtra("chat_room_id", room);

                        // With no image the sender's name prefixes the text, e.g. "sender :
                        // hello"; with an image only the message text is shown and imagePath
                        // becomes the picture.
                        if (TextUtils.isEmpty(user.getImagePath())) {

                            // send push notification to the tray
                            sendNotification(getApplicationContext(), title, user.getName() + " : " + message.getMessage(), message.getCreatedAt(), resultIntent,message.getMessageID());
                        } else {
                            // image is present, show notification with image
                            sendNotification(getApplicationContext(), title, message.getMessage(), message.getCreatedAt(), resultIntent, user.getImagePath(),message.getMessageID());
                        }
                    }
                } catch (JSONException e) {
                    Log.e(logTag, "json parsing error: " + e.getMessage());
                    showToast("Json parse error: " + e.getMessage());
                }
            }
    }

    /**
     * The notification opens ReplyActivity carrying reqMessage, while its text and time come from
     * resultMsg; for a direct flag-2 push both are the same object. The notification id is
     * reqMessage's messageID when isBackground is true (the onSuccess path), and the messageId
     * argument otherwise.
     */
    private void showReplyNotification(String title, boolean isBackground, String messageId, ChatMessage reqMessage, final ChatMessage resultMsg){

        Intent resultIntent = new Intent(getApplicationContext(), ReplyActivity.class);

        resultIntent.putExtra("chat_room_id", messageId);
        resultIntent.putExtra("clear_notification", "true");
        resultIntent.putExtra("MyMessage",reqMessage);

        // an image URL may follow the text after the "ImageURL=>" marker
        String msg[] = resultMsg.getMessage().split("ImageURL=>");
                // Example: "look ImageURL=>pic.jpg" splits into ["look ", "pic.jpg"], so the
                // notification reads "name : look " with pic.jpg as its image; without the marker
                // the whole message is used.
                if(msg.length>1) {
                    sendNotification(getApplicationContext(), title, resultMsg.getUser().getName() + " : " + msg[0], resultMsg.getCreatedAt(), resultIntent,msg[1],(isBackground)?reqMessage.getMessageID():messageId);
                }else{
                    sendNotification(getApplicationContext(), title, resultMsg.getUser().getName()+" : "+resultMsg.getMessage(), resultMsg.getCreatedAt(), resultIntent,(isBackground)?reqMessage.getMessageID():messageId);
                }

    }

    /**
     * isFromBackend is true for flag 4 and false for flag 2.
     */
    private void handleMessage(String title, boolean isBackground, String payload, boolean isFromBackend) {
        try {
            JSONObject mainPayload  = new JSONObject(payload);
            JSONObject mPayload     = mainPayload.getJSONObject("message");

                String messageId    = mPayload.getString("messageID");
                String room         = mPayload.getString("room");

            // Flag-4 messages for a room missing from the session's stored id list are dropped
            // before the rest of the payload is read.
            if (isFromBackend && !isRoomOpen(room)) {
                // ignore messages for rooms that aren't open
                return;
            }

            ChatMessage message = new ChatMessage();
            message.setMessage(mPayload.getString("message"));
            message.setMessageID(messageId);
            message.setCreatedAt(mPayload.getString("createdAt"));
                // Unlike handleChatMessage, this path requires "requestId"; a payload without it
                // throws JSONException.
                message.setRequestId(mPayload.getString("requestId"));

                JSONObject uObj = mainPayload.getJSONObject("USER");
                ChatUser user = new ChatUser();
                user.setUserCode(uObj.getString("id"));
                user.setName(uObj.getString("name"));
                user.setAuthenticity(uObj.getString("authenticity"));
                user.setGcm(uObj.getString("gcm"));
                user.setImagePath(uObj.getString("imagePath"));
                message.setUser(user);

            // This broadcasts when (isFromBackend ? ReplyActivity.isActive :
            // MessageActivity.visible). So flag 4 with ReplyActivity active broadcasts type 2 with
            // the title, flag 4 otherwise fetches through the API, and flag 2 without a visible
            // MessageActivity notifies directly.
            if (!(isFromBackend ? !ReplyActivity.isActive : !MessageActivity.visible)) {
                // the chat screen is open, broadcast the message to it
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("type", 2);
                pushNotification.putExtra("MyMessage",message);
                pushNotification.putExtra("chat_room_id", room);
                pushNotification.putExtra("title", title);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            } else {
                // app is in background or user is not on chat activity
                // show notification in the NotificationTray

                if(isFromBackend) {
                    // The notification is shown later, from onSuccess, which reads the original
                    // message from objs[0] and the fetched one from objs[1].
                    new ChatApiClient(this).execute("GetMessageByID", room, message);
                }else{
                    // Passing isFromBackend (false) makes showReplyNotification use the room as
                    // the notification id.
                    showReplyNotification(title, isFromBackend, room, message, message);
                }
            }

        } catch (JSONException e) {
            Log.e(logTag, "json parsing error: " + e.getMessage());
            showToast("Json parse error: " + e.getMessage());
        } catch (Exception e) {
            // Any other exception is logged and toasted instead of leaving the service.
            Log.e(logTag, "Exception occur : " + e.getMessage());
            showToast("Exception error: " + e.getMessage());
        }
    }

    // Pushes arrive on a worker thread without a looper, so the toast is made on the main thread.
    private void showToast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checking if the received chat room is one of the open rooms
     *
     * @param roomID id of the chat room
     * @return true if the room is open
     */
    private boolean isRoomOpen(String roomID) {
        // Returns true if any stored id exactly equals roomID; an empty id list gives false.
        boolean open = false;

        String[] ids = MyApplication.getInstance().getSessionManager().getMessageIds();
        for (String id : ids)
            if (id.equals(roomID)) open = true;

        return open;
    }

    /**
     * Receives push message and process it
     *
     * @param remoteMessage {@link RemoteMessage}
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The keys title, is_background, flag and data must all be present, since a missing one
        // yields null and the toString call then throws.
        String from         = remoteMessage.getFrom();
        Map<String, String> payload = remoteMessage.getData();
        String title        = payload.get("title").toString();
        // Boolean.valueOf gives true only for "true", ignoring case; any other text gives false.
        Boolean isBackground= Boolean.valueOf(payload.get("is_background").toString());
        String pushType     = payload.get("flag").toString();
        String data         = payload.get("data").toString();

        Log.d(logTag, "From: " + from);
        Log.d(logTag, "title: " + title);
        Log.d(logTag, "isBackground: " + isBackground);
        Log.d(logTag, "flag: " + pushType);
        Log.d(logTag, "data: " + data);

        if (pushType != null) {
            if (from.startsWith("/topics/")) {
                // no special handling for topic messages
            }

            // A non-numeric flag throws NumberFormatException, and unknown numbers fall to default
            // and are ignored; e.g. "4" goes to handleMessage with isFromBackend true.
            switch (Integer.parseInt(pushType)) {
                case 1:
                    handleChatMessage(title, isBackground, data);
                    break;
                case 2:
                    handleMessage(title, isBackground, data, false);
                    break;
                case 3:
                    saveUserInfo(title, isBackground, data);
                    break;
                case 4:
                    handleMessage(title, isBackground, data, true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String serviceCode, Object... objs) {

        // Only "GetMessageByID" is handled. Passing true as isBackground makes the request
        // message's messageID the notification id, and the title is fixed.
        switch (serviceCode) {
            case "GetMessageByID":
                ChatMessage reqMessage  = (ChatMessage) objs[0];
                ChatMessage resultMsg   = (ChatMessage) objs[1];

                showReplyNotification("New Message", true, reqMessage.getMessageID(),reqMessage,resultMsg);

                break;
        }
    }

    @Override
    public void onFailure(String serviceCode, Object... objs) {
        // Every failure, whatever its service code, shows the same toast.
        Toast.makeText(getApplicationContext(), "Network Problem", Toast.LENGTH_LONG).show();
    }
}
