/*
 * Robolectric tests that drive the chat screens end to end against a chat server started locally,
 * covering registration, history paging, duplicate sends, image upload, menus, message footers,
 * the reply screen and push delivery. Each test gets a fresh server from startServer, and
 * stopServer stops it. The static helpers build on one another: signIn registers through the
 * sign-in handler, call runs one API method and waits for its answer, startRoom and openRoom open
 * room 1, and deliver hands a payload built by push to the receiver on a worker thread. Some tests
 * run a step inside synchronized (server) so that it happens while a room's history or a thread's
 * replies are still loading.
 */
package hindi.gk.preparation.ChatModule.Controller;

import static hindi.gk.preparation.Helpers.idleUntil;
import static hindi.gk.preparation.Helpers.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import chatserver.ChatServer;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.messaging.RemoteMessage;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.ChatModule.Common.SessionManager;
import hindi.gk.preparation.ChatModule.gcm.MyGcmPushReceiver;
import hindi.gk.preparation.ChatModule.gcm.MyInstanceIDListenerService;
import hindi.gk.preparation.ChatModule.message.ChatApiClient;
import hindi.gk.preparation.ChatModule.message.ChatMessage;
import hindi.gk.preparation.ChatModule.message.ChatUser;
import hindi.gk.preparation.MainActivity;
import hindi.gk.preparation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat room against the chat server replacement: sign-in, history, sending, images, footers, replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {

    /**
     * Created before each test and stopped after it, so no users or messages carry over; tests
     * also lock on it, and one stops it early to make an upload fail.
     */
    private ChatServer server;

    @Before
    public void startServer() {
        // Starts a new server for each test, using the PKCS#12 key store at this build path.
        server = ChatServer.start("target/https/server.p12");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The running application's session manager, which the tests read for the saved user, its push
     * token and the ids of threads the user posted in.
     */
    static SessionManager session() {
        return MyApplication.getInstance().getSessionManager();
    }

    /** Signs in through ChatRegistrar as the app does after Google sign-in; returns the screen it opened. */
    static Intent signIn(String password, String email) throws InterruptedException {
        // A fresh home screen on each call gives the registrar an activity to start the next
        // screen from or to show a dialog on.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Hands the registrar a sign-in result built from the given password and email, skipping
        // the sign-in UI.
        new ChatRegistrar(home).onSignedIn(new GoogleSignInAccount(password, email, "Asha", null));
        // Registration answers asynchronously and ends either by starting a screen or by showing a
        // dialog, so the wait stops at whichever comes first.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        // Null when registration showed a dialog instead of starting a screen, which the failure
        // test checks for.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Runs one chat API method and returns what the listener got: "ok" or "failed" followed by the
     * listener's values, e.g. a repeated CreateMessage gives ["failed", "Message already sent to
     * server", "request-1"].
     */
    static List<Object> call(String method, Object... params) throws InterruptedException {
        List<Object> answer = new ArrayList<>();
        new ChatApiClient(new ChatApiClient.ChatResponseListener() {
            @Override
            public void onSuccess(String m, Object... p) {
                answer.add("ok");
                answer.addAll(Arrays.asList(p));
            }

            @Override
            public void onFailure(String m, Object... p) {
                answer.add("failed");
                answer.addAll(Arrays.asList(p));
            }
        }).execute(method, params);
        // execute answers off the calling thread, so this waits until either callback has added
        // its status.
        idleUntil(() -> !answer.isEmpty());
        return answer;
    }

    /** Opens room 1 as the sign-in does; its history may still be loading. */
    static ActivityController<MessageActivity> startRoom() {
        // Builds MessageActivity for room "1" and takes it through setup, returning at once
        // without waiting for the history request.
        return Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("chat_room_id", "1")).setup();
    }

    static ActivityController<MessageActivity> openRoom() throws InterruptedException {
        ActivityController<MessageActivity> room = startRoom();
        // The tests take a set adapter as the sign that the room's history load has finished.
        idleUntil(() -> room.get().adapter != null);
        return room;
    }

    private static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Joins every text that Helpers.texts collects from the latest dialog's window with "|",
        // so a title or message can be found with contains.
        return String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void signInButtonRegistersAndOpensTheRoom() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chat button starts a sign-in chooser for a result.
        home.findViewById(R.id.btnChat).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // A launch for a result is also queued as a plain start; taking it off here keeps the peek
        // below from stopping on the chooser.
        shadowOf(home).getNextStartedActivity();
        // Answering the chooser with an account under EXTRA_ACCOUNT is how the sign-in result
        // reaches the home screen.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ACCOUNT, new GoogleSignInAccount("secret-1", "asha@example.com", "Asha", null)));
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra("chat_room_id"));
        // Registration has saved the signed-in email to the session.
        assertEquals("asha@example.com", session().getUser().getEmail());
    }

    @Test
    public void registrationFailsWithAnotherPasswordOrNoPushToken() throws Exception {
        // The first sign-in with a password for this email registers it and opens the room.
        assertEquals(MessageActivity.class.getName(), signIn("secret-1", "ravi@example.com").getComponent().getClassName());
        // The same email with another password starts no screen and shows a "Login Failed" dialog.
        assertNull(signIn("secret-2", "ravi@example.com"));
        assertTrue(dialogTexts().contains("Login Failed"));
        ChatUser noToken = new ChatUser();
        noToken.setUserCode("7");
        noToken.setGcm("");
        // A saved user with an empty push token makes the next sign-in, even for a new email, end
        // in an "FCM Error" dialog.
        session().saveUser(noToken);
        assertNull(signIn("secret-3", "mina@example.com"));
        assertTrue(dialogTexts().contains("FCM Error"));
    }

    @Test
    public void messageSentTwiceWithOneRequestIdIsStoredOnce() throws Exception {
        signIn("secret-1", "asha@example.com");
        // The params are the text, a request id, room "1" and a trailing "0"; a repeat with the
        // same request id is refused.
        assertEquals("ok", call("CreateMessage", "नमस्ते", "request-1", "1", "0").get(0));
        List<Object> again = call("CreateMessage", "नमस्ते", "request-1", "1", "0");
        assertEquals(List.of("failed", "Message already sent to server", "request-1"), again);
        // GetChatMessages for room 1 returns the stored list as element 1, and it holds the
        // message once.
        assertEquals(1, ((List<?>) call("GetChatMessages", "1", "0", "0").get(1)).size());
    }

    @Test
    public void roomShowsHistoryPagesSendsAndMergesAReload() throws Exception {
        signIn("secret-1", "asha@example.com");
        // Twelve messages: the first page holds the newest ten, "message 3" to "message 12", so
        // the load button has "message 1" and "message 2" left to fetch.
        for (int i = 1; i <= 12; i++) call("CreateMessage", "message " + i, "request-" + i, "1", "0");
        ActivityController<MessageActivity> controller;
        // a send while the history loads waits for it, and the text stays in the box
        synchronized (server) {
            controller = startRoom();
            ((EditText) controller.get().findViewById(R.id.textViewMessageText)).setText("message 13");
            // The click lands while the history is held back by the lock, so nothing is sent yet
            // and the typed text is kept.
            controller.get().SendMessage_Click(null);
        }
        MessageActivity room = controller.get();
        idleUntil(() -> room.adapter != null);
        assertEquals(10, room.messages.size());
        assertEquals("message 3", room.messages.get(0).getMessage());
        // The load button prepends the older page, so the list grows from 10 to 12 and its first
        // entry becomes "message 1".
        room.loadButton.performClick();
        idleUntil(() -> room.messages.size() == 12);
        assertEquals("message 1", room.messages.get(0).getMessage());
        assertEquals("message 13", ((EditText) room.findViewById(R.id.textViewMessageText)).getText().toString());
        // The second click sends: the message is appended at index 12 and takes id "13" once the
        // server stores it.
        room.SendMessage_Click(null);
        ChatMessage sent = room.messages.get(12);
        // The id stays null until the server answers, so waiting for it waits for the send to
        // finish.
        idleUntil(() -> sent.getMessageID() != null);
        assertEquals("13", sent.getMessageID());
        // a reload lays the newest page over the list it overlaps
        controller.pause().stop().restart().start().resume();
        // The reload puts the server's copy in place of the entry at index 12, so a change of
        // object there marks the merge; the list still holds 13 messages.
        idleUntil(() -> room.messages.get(12) != sent);
        assertEquals(13, room.messages.size());
        assertEquals("message 1", room.messages.get(0).getMessage());
        assertEquals("13", room.messages.get(12).getMessageID());
    }

    /**
     * Writes a 40 by 30 magenta PNG to a temp file, returns it through the room's image chooser,
     * types a caption ending in a space into the popup that follows and presses upload.
     */
    private static Intent pickedImage(MessageActivity room) throws Exception {
        File file = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // onChoose starts the chooser for a result, which the next line answers with the file's
        // URI as a picker would.
        room.onChoose(null);
        Intent chooser = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idling the main looper runs the result handling, which shows the caption popup checked
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.editText)).setText("नदी ");
        // The upload button lives in the popup's own content view, not in the activity's layout.
        popup.getContentView().findViewById(R.id.buttonUpload).performClick();
        return chooser;
    }

    @Test
    public void imageMessageUploadsAndOpensFullScreen() throws Exception {
        signIn("secret-1", "asha@example.com");
        ActivityController<MessageActivity> controller = openRoom();
        MessageActivity room = controller.get();
        pickedImage(room);
        // The sent message is listed at once; its id is set only when the server has stored it.
        idleUntil(() -> room.messages.size() == 1 && room.messages.get(0).getMessageID() != null);
        // Before a reload the message holds the caption, then ImageURL=> and the local file URI.
        assertTrue(room.messages.get(0).getMessage().startsWith("नदी ImageURL=>file:"));
        controller.pause().stop().restart().start().resume();
        // After a reload the server's copy carries the uploaded image's URL in place of the file
        // URI.
        idleUntil(() -> room.messages.get(0).getMessage().contains("https"));
        assertEquals("नदी ImageURL=>https://chatserver.example/Images/img1.jpg", room.messages.get(0).getMessage());
        // Rows are laid out asynchronously, so the test waits for the single row before clicking
        // its image.
        idleUntil(() -> room.recyclerView.getChildCount() == 1);
        room.recyclerView.getChildAt(0).findViewById(R.id.imagePost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing());
        ImageView image = full.getContentView().findViewById(R.id.imageFull);
        idleUntil(() -> image.getDrawable() != null);
        // A width of 40 equals the bitmap written in pickedImage, so the full-screen view shows
        // the uploaded image at its pixel size.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void failedUploadIsReported() throws Exception {
        signIn("secret-1", "asha@example.com");
        MessageActivity room = openRoom().get();
        // Stopping the server after the room has loaded makes only the later upload request fail.
        server.stop();
        pickedImage(room);
        // The failure shows as a toast, which the wait catches once the asynchronous upload gives
        // up.
        idleUntil(() -> "Image failed to upload".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Image failed to upload", ShadowToast.getTextOfLatestToast());
    }

    /** "Report abuse" from the context menu of the message at position, answered by the chat server. */
    private static void reportAuthor(MessageActivity room, int position) throws InterruptedException {
        // The menu item has id 0 and carries the row position as its order.
        RoboMenuItem report = new RoboMenuItem(0);
        report.setOrder(position);
        room.onContextItemSelected(report);
        // The toast text ends with a space, and both the wait and the assertion match it exactly.
        idleUntil(() -> "Report Updated ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Report Updated ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menusReportAMessageShareAndSignOut() throws Exception {
        signIn("secret-1", "asha@example.com");
        call("CreateMessage", "message 1", "request-1", "1", "0");
        MessageActivity room = openRoom().get();
        reportAuthor(room, 0);
        shadowOf(room).clickMenuItem(R.id.share);
        // Sharing starts a chooser, so the shared text sits in the intent under the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(room).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(room.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(room).clickMenuItem(R.id.sign_out);
        // Sign out clears the saved user, starts the home screen and finishes the room.
        assertNull(session().getUser());
        assertEquals(MainActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertTrue(room.isFinishing());
    }

    @Test
    public void footerRatesAMessageAndOpensItsReplies() throws Exception {
        signIn("secret-1", "asha@example.com");
        call("CreateMessage", "message 1", "request-1", "1", "0");
        MessageActivity room = openRoom().get();
        idleUntil(() -> room.recyclerView.getChildCount() == 1);
        View row = room.recyclerView.getChildAt(0);
        // A like tap is sent to the server; the counter shows "1" once it answers.
        row.findViewById(R.id.btnLikeHit).performClick();
        idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.tvLikehit)).getText().toString()));
        // The down counter is itself the tap target.
        row.findViewById(R.id.tvDownhit).performClick();
        idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.tvDownhit)).getText().toString()));
        // GetMessageByID with id "1" and a null second param returns the message as element 1; the
        // two taps are counted in its seen and reply counts.
        ChatMessage rated = (ChatMessage) call("GetMessageByID", "1", null).get(1);
        assertEquals("1", rated.getSeenCount());
        assertEquals("1", rated.getReplyCount());
        // The reply button opens the reply screen with the whole message as the serializable
        // "MyMessage" extra.
        row.findViewById(R.id.btnReply).performClick();
        Intent replies = shadowOf(room).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals("1", ((ChatMessage) replies.getSerializableExtra("MyMessage")).getMessageID());
    }

    @Test
    public void replyScreenSendsARepliesLoadAndTheHeaderOpens() throws Exception {
        signIn("secret-1", "asha@example.com");
        String longText = "यह एक लंबा संदेश है जो सत्तर अक्षरों से अधिक है ताकि पूरा संदेश एक संवाद में खुल सके।";
        // The ImageURL=> marker and the URL after it are left out of the reply header, which shows
        // only the text part.
        call("CreateMessage", longText + "ImageURL=>https://chatserver.example/Images/none.jpg", "request-1", "1", "0");
        ChatMessage parent = (ChatMessage) call("GetMessageByID", "1", null).get(1);
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("MyMessage", parent)).setup().get();
        assertEquals(longText, ((TextView) reply.findViewById(R.id.lbReplyHeader)).getText().toString());
        // A header click opens the full text in a dialog.
        reply.onReplyHeaderClick(null);
        assertTrue(dialogTexts().contains(longText));
        // The header image opens a popup, shown once the main looper has run.
        reply.findViewById(R.id.imageHeaderReply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((EditText) reply.findViewById(R.id.textViewMessageText)).setText("सही उत्तर");
        reply.SendMessage_Click(null);
        ChatMessage sent = reply.messages.get(0);
        idleUntil(() -> sent.getMessageID() != null);
        // The parent is message "1", so this first reply is stored as "2".
        assertEquals("2", sent.getMessageID());
        // the thread is kept as one the user posted in
        assertTrue(List.of(session().getMessageIds()).contains("1"));
        // Fetched again so the second reply screen opens on the parent as the server now holds it.
        ChatMessage withReply = (ChatMessage) call("GetMessageByID", "1", null).get(1);
        ReplyActivity again;
        // a send or a push for the thread while its replies load is left to that load
        synchronized (server) {
            again = Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("MyMessage", withReply)).setup().get();
            ((EditText) again.findViewById(R.id.textViewMessageText)).setText("दूसरा उत्तर");
            again.SendMessage_Click(null);
            // A flag "4" push in the background for thread "1", delivered while the replies are
            // held back by the lock.
            deliver("4", "true", push("3", "1", "दूसरा उत्तर", "token-of-ravi"));
        }
        idleUntil(() -> again.adapter != null);
        // After the load the list holds only the first reply, with neither the pending send nor
        // the push added on top.
        assertEquals(1, again.messages.size());
        assertEquals("सही उत्तर", again.messages.get(0).getMessage());
    }

    /**
     * Builds a push's data JSON: a message object with id, room, text, a fixed creation time and
     * request id "r" plus the id, and a USER object whose gcm token tells the app whether the
     * message is the user's own.
     */
    private static String push(String messageId, String room, String text, String gcm) {
        return "{\"message\": {\"message\": \"" + text + "\", \"messageID\": \"" + messageId + "\", \"createdAt\": \"2026-12-01 10:00:00\", "
                + "\"authenticity\": \"0\", \"room\": \"" + room + "\", \"requestId\": \"r" + messageId + "\"}, "
                + "\"USER\": {\"id\": \"1\", \"name\": \"Ravi\", \"authenticity\": \"0\", \"gcm\": \"" + gcm + "\", \"imagePath\": \"\"}}";
    }

    /** Delivers a push on a worker thread, as Firebase does, while the main looper runs and garbage is collected. */
    private static void deliver(String flag, String background, String data) throws InterruptedException {
        Map<String, String> payload = new HashMap<>();
        payload.put("title", "New Message");
        payload.put("is_background", background);
        payload.put("flag", flag);
        payload.put("data", data);
        // Created through Robolectric so the receiver has its service context.
        MyGcmPushReceiver receiver = Robolectric.buildService(MyGcmPushReceiver.class).create().get();
        // Delivery runs on its own thread, as on a device, so the receiver's work for the screens
        // has to reach the main thread by posting to it.
        Thread worker = new Thread(() -> receiver.onMessageReceived(new RemoteMessage("/topics/topic_1", payload)));
        worker.start();
        idleUntil(() -> {
            // Each poll also requests a garbage collection, so state the push path holds only
            // weakly can be lost during delivery, as it could on a device.
            System.gc();
            return !worker.isAlive();
        });
        // Runs what the worker posted to the main thread before the caller checks the screen or
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushesReachTheOpenRoom() throws Exception {
        signIn("secret-1", "ravi@example.com");
        // Two sign-ins leave the second user in the session.
        signIn("secret-1", "asha@example.com");
        call("CreateMessage", "message 1", "request-1", "1", "0");
        ActivityController<MessageActivity> loading;
        // a push for the room while its history loads is left to that load
        synchronized (server) {
            loading = startRoom();
            // Message 39 is not stored on the server and arrives while the history is held back,
            // so it is not listed once the load finishes.
            deliver("2", "false", push("39", "1", "पहले का संदेश", "token-of-ravi"));
        }
        MessageActivity room = loading.get();
        idleUntil(() -> room.adapter != null);
        deliver("2", "false", push("40", "1", "दूसरे का संदेश", "token-of-ravi"));
        // message 1 from the load plus the push for message 40.
        assertEquals(2, room.messages.size());
        assertEquals("दूसरे का संदेश", room.messages.get(1).getMessage());
        // The author's user code "1" comes from the push's USER id.
        assertEquals("1", room.messages.get(1).getUser().getUserCode());
        // the user's own message comes back as a push too, and is not shown twice
        deliver("2", "false", push("41", "1", "message 1", session().getUser().getGcm()));
        assertEquals(2, room.messages.size());
        // a chat room push (flag 1) reaches the open room too, and its author can be reported
        deliver("1", "false", push("42", "1", "कक्ष संदेश", "token-of-ravi"));
        assertEquals(3, room.messages.size());
        assertEquals("कक्ष संदेश", room.messages.get(2).getMessage());
        // Position 2 is the pushed row, so reporting also works for an author known only from a
        // push.
        reportAuthor(room, 2);
    }

    @Test
    public void pushesOtherwiseNotifyOrSaveTheUser() throws Exception {
        signIn("secret-1", "ravi@example.com");
        call("CreateMessage", "message 1", "request-1", "1", "0");
        // Ravi signs out and Asha signs in: the thread Ravi started is not one she posted in
        session().clearAll();
        signIn("secret-1", "asha@example.com");
        MessageActivity room = openRoom().get();
        pickedImage(room);
        // The image message makes two messages in room 1, the second one this user's.
        idleUntil(() -> room.messages.size() == 2 && room.messages.get(1).getMessageID() != null);
        MessageActivity.visible = false;
        // With neither chat screen marked visible, later pushes go to notifications instead of an
        // open list.
        ReplyActivity.isActive = false;
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // a reply push in the background notifies with its picture, loaded while the worker waits
        deliver("2", "true", push("40", "9", "पृष्ठभूमि संदेशImageURL=>https://chatserver.example/Images/img1.jpg", "token-of-ravi"));
        // A flag 2 push posts its notification under the room in the push, 9 here.
        Notification picture = shadowOf(notifications).getNotification(9);
        assertEquals("Ravi : पृष्ठभूमि संदेश", shadowOf(picture).getContentText());
        // The picture is fetched from the URL in the text before the worker ends, and comes out
        // 192 pixels wide.
        assertEquals(192, ((Bitmap) picture.extras.get(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(ReplyActivity.class.getName(), shadowOf(picture.contentIntent).getSavedIntent().getComponent().getClassName());
        // a chat room push (flag 1) in the background opens its room
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 1, new String[] {RuntimeEnvironment.getApplication().getPackageName()});
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Reporting the app's process as cached makes the app count as in the background, so the
        // flag 1 push below is notified instead of reaching the open room.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(app));
        deliver("1", "false", push("44", "1", "कक्ष संदेश", "token-of-ravi"));
        // For this flag 1 push the notification id is the message id, 44.
        Intent roomIntent = shadowOf(shadowOf(notifications).getNotification(44).contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), roomIntent.getComponent().getClassName());
        assertEquals("1", roomIntent.getStringExtra("chat_room_id"));
        // a backend push for a thread the user never posted in is dropped
        deliver("4", "true", push("42", "1", "उत्तर", "token-of-ravi"));
        // After this user replies in thread 1 through the API, the same kind of push is notified.
        call("CreateMessage", "मेरा उत्तर", "request-2", "1", "1");
        // Still two notifications: the push for message 42 was dropped.
        assertEquals(2, shadowOf(notifications).size());
        deliver("4", "true", push("43", "1", "उत्तर", "token-of-ravi"));
        idleUntil(() -> shadowOf(notifications).size() == 3);
        // The thread notification uses id 1, the thread's id, and opens the reply screen with the
        // parent message.
        Notification reply = shadowOf(notifications).getNotification(1);
        assertEquals("Ravi : उत्तर", shadowOf(reply).getContentText());
        Intent thread = shadowOf(reply.contentIntent).getSavedIntent();
        assertEquals("message 1", ((ChatMessage) thread.getSerializableExtra("MyMessage")).getMessage());
        // a reply push outside the chat screen notifies while the app is open too
        deliver("2", "false", push("45", "8", "खुले ऐप में संदेश", "token-of-ravi"));
        assertEquals("Ravi : खुले ऐप में संदेश", shadowOf(shadowOf(notifications).getNotification(8)).getContentText());
        // a push that cannot be read is reported, not thrown on the push worker
        deliver("2", "true", "{}");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parse error"));
        // A flag 3 push carries a user object whose name and gcm token replace the saved user's.
        deliver("3", "true", "{\"name\": \"Asha Devi\", \"authenticity\": \"1\", \"gcm\": \"new-token\", \"imagePath\": \"\", \"email\": \"asha@example.com\"}");
        assertEquals("Asha Devi", session().getUser().getName());
        assertEquals("new-token", session().getUser().getGcm());
        // Runs a token refresh last, with no check beyond its not throwing.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
    }

    @Test
    public void sessionKeepsEachThreadIdOnce() {
        // With no ids stored, getMessageIds gives one empty string rather than an empty array.
        assertEquals(List.of(""), List.of(session().getMessageIds()));
        session().addMessageId("4");
        session().addMessageId("12");
        // Adding "4" again keeps one copy in its first position, so the order stays "4" then "12".
        session().addMessageId("4");
        assertEquals(List.of("4", "12"), List.of(session().getMessageIds()));
        session().clearAll();
        // clearAll brings the ids back to the same one-empty-string state as before any were
        // added.
        assertEquals(List.of(""), List.of(session().getMessageIds()));
    }
}
