/*
 * Runs one chat room screen. It loads the room's history through ChatApiClient, lets the user send
 * text and picked images, and adds messages that arrive as local "pushNotification" broadcasts.
 * Every server call goes through chatApi.execute with an action name, and onSuccess and onFailure
 * switch on those same names, so the strings must match on both sides. A sent message is shown at
 * once as a local copy tagged with a random request ID. A CreateMessage success later finds that
 * copy by the request ID and updates it. The list's adapter is only created when a history load
 * succeeds while the list is empty.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.ChatModule.gcm.GcmManager;
import hindi.gk.preparation.ChatModule.gcm.NotificationHelper;
import hindi.gk.preparation.ChatModule.message.ChatApiClient;
import hindi.gk.preparation.ChatModule.message.ChatMessage;
import hindi.gk.preparation.ChatModule.message.ImagePicker;
import hindi.gk.preparation.ChatModule.message.TimeUtils;
import hindi.gk.preparation.MainActivity;
import hindi.gk.preparation.R;

import java.util.ArrayList;
import java.util.UUID;

public class MessageActivity extends android.support.v7.app.AppCompatActivity implements ChatApiClient.ChatResponseListener {

    /**
     * Taken from the launching intent's extras. When no extras were passed, it stays empty, and so
     * does topic.
     */
    String chatRoomId = "";
    String chatRoomName = "";
    String topic = "";
    /**
     * Only the exact string "true" clears stored notifications in onCreate.
     */
    String clearNotification;


    /**
     * Backs the adapter. The first successful history load replaces this list object, and a new
     * adapter is built around the loaded list at that point.
     */
    ArrayList<ChatMessage> messages;
    RecyclerView recyclerView;
    MessageAdapter adapter;

    EditText messageInput;

    private GoogleApiClient apiClient;
    private AdView adView;



    GcmManager gcmHelper;

    ProgressDialog progressDialog;

    Button loadButton;

    ChatApiClient chatApi;

    /**
     * Set true in onStart and false in onStop. Being static, it is shared by every instance of
     * this screen.
     */
    public static boolean visible;

    /**
     * Request code for the image chooser. onActivityResult only acts on results carrying this
     * value.
     */
    private int requestCode = 1;

    /**
     * Makes the scroll listener skip its first onScrolled call, so that call never shows the load
     * button.
     */
    boolean firstLoad = true;

    private BroadcastReceiver receiver;


    /**
     * Builds the view action reported to App Indexing. onStart passes it to start and onStop to
     * end, each time as a newly built but identical object.
     */
    public Action getIndexAction() {
        Thing object = new Thing.Builder().setName("Message Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();

        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }


    @Override
    protected void onStart() {
        // Every start reloads history with "0" arguments. Once the list holds messages, this
        // reload goes through the merge path in onSuccess instead of replacing the list.
        super.onStart();
        visible = true;
        apiClient.connect();
        chatApi.execute("GetChatMessages",chatRoomId,"0","0");
        showProgress("Message Loading..");



        // Report the start of this screen view to App Indexing
        AppIndex.AppIndexApi.start(apiClient, getIndexAction());
    }


    @Override
    public void onStop() {
        super.onStop();

        visible = false;

        // Report the end of this screen view to App Indexing
        AppIndex.AppIndexApi.end(apiClient, getIndexAction());
        apiClient.disconnect();
    }

    /**
     * Passes the bitmap, its Uri and the caption to the upload action. The Uploadimage branch of
     * onSuccess then posts the message and adds the local copy.
     */
    private void uploadImage(Bitmap img, Uri imgUri, String message){
        showProgress("Uploading...");
        chatApi.execute("Uploadimage", img,imgUri,message);
    }

    private void showProgress(String message){
        // One dialog is reused for loads and uploads. A second call while it is showing just
        // changes its text.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void handleIncomingMessage(Intent intent){
        ChatMessage message = (ChatMessage)intent.getSerializableExtra("MyMessage");
        String chatroomId = intent.getStringExtra("chat_room_id");

        // Only messages for this room are shown, and messages carrying the current user's own
        // token are skipped because the sender already added a local copy when sending. Before the
        // first history load has built the adapter, pushes are left to that load.
        if (message != null && adapter != null && chatroomId.equals(chatRoomId) && !message.getUser().getGcm().equals(MyApplication.getInstance().getSessionManager().getUser().getGcm())){
            messages.add(message);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messages.size() - 1);
            // The sound plays only for messages that pass every check above.
            NotificationHelper helper = new NotificationHelper();
            helper.playNotificationSound();
        }
    }

    private void openImageChooser(){
        // The chooser result comes back to onActivityResult under requestCode.
        Intent intent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(intent, requestCode);
    }


    private void hideProgress(){
        // Does nothing if no dialog was ever created or it is not showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    public void SendMessage_Click(View view)
    {
        String message = messageInput.getText().toString();
        // Blank or whitespace-only input is ignored, but the untrimmed text is what gets sent. Until
        // the first history load has built the adapter, the text stays in the box.
        if (adapter != null && !TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            // This random ID links the local copy to the server's CreateMessage reply, which is
            // matched on it to attach the server message ID.
            String requestId = UUID.randomUUID().toString();
            chatApi.execute("CreateMessage", message, requestId, chatRoomId, "0");
            ChatMessage localMsg = new ChatMessage();
            localMsg.setMessage(message);
            localMsg.setUser(MyApplication.getInstance().getSessionManager().getUser());
            // Local copies start with unread false. The CreateMessage success sets it to true once
            // the server has answered.
            localMsg.setUnread(false);
            localMsg.setRequestId(requestId);
            messages.add(localMsg);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messages.size() - 1);
            messageInput.setText("");
        }
    }

    @Override
    public void onSuccess(String action,Object... params ){
        switch (action)
        {
            case "GetChatMessages":
                hideProgress();
                ArrayList<ChatMessage> loaded = (ArrayList<ChatMessage>)params[0];

                // An empty list means nothing has been shown yet. The loaded list is adopted as is
                // and the adapter created, and the break skips hiding the load button.
                if ( messages.size() == 0)
                {
                    messages = loaded;
                    adapter = new MessageAdapter(messages,getApplicationContext(),false);
                    recyclerView.setAdapter(adapter);
                    break;
                }else if(loaded.size() > 0)
                {
                    // Finds where the loaded page overlaps the end of the current list. For the
                    // position i in loaded whose ID equals the last shown message's ID, the
                    // overlap starts at messages.size() - (i + 1). If several positions match, the
                    // last one wins.
                    int lastIndex = -1;
                    for (int i = 0 ; i < loaded.size() ;i++)
                    {
                            if (loaded.get(i).getMessageID().equals(messages.get(messages.size()-1).getMessageID()))
                            {
                                lastIndex = messages.size() -  (i+1);

                            }
                    }

                    // Example: shown IDs are [a, b, c] and loaded IDs are [b, c, d]. c matches at
                    // i = 1, so lastIndex = 3 - 2 = 1. Positions 1 and 2 are overwritten with b
                    // and c, and d is appended, giving [a, b, c, d].
                    if (lastIndex != -1)
                    {
                               for(int i = 0 ; i<loaded.size();i++)
                               {
                                   if((lastIndex+i)< messages.size())
                                   {
                                       messages.set(lastIndex + i,loaded.get(i));
                                   }else
                                       {
                                           messages.add(loaded.get(i));
                                       }

                                adapter.notifyDataSetChanged();
                               }

                    }else
                        {
                           // With no overlap, the whole page is put in front of the current list.
                           // Scrolling to loaded.size() - 1 brings the last inserted message into
                           // view.
                           messages.addAll(0, loaded);
                           adapter.notifyDataSetChanged();
                           recyclerView.scrollToPosition(loaded.size() - 1);
                        }


                }
                // Hidden after any load into a non-empty list. The scroll listener shows it again
                // when the top is reached.
                loadButton.setVisibility(View.INVISIBLE);

                break;

            case "CreateMessage":

                    // params[0] is the request ID given when sending and params[1] is the server's
                    // message ID. The first local copy with that request ID gets the server ID, a
                    // current timestamp and unread true.
                    for (ChatMessage item : messages){
                        if (item.getRequestId().equals(params[0])){
                            item.setUnread(true);
                            item.setMessageID((String)params[1]);
                            item.setCreatedAt(TimeUtils.getCurrentTimestamp());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                break;

            case "ReportChatUserSpam":
                Toast.makeText(this,"Report Updated ", Toast.LENGTH_SHORT).show();
                break;

            case "Uploadimage":
                hideProgress();
                // params hold the path reported by the upload, the picked image's Uri and the
                // caption, in that order.
                String localpath = (String)params[0];
                Uri imgUri = (Uri)params[1];
                String body = (String)params[2];
                String requestId = UUID.randomUUID().toString();
                // The message is posted only when the reported path starts with "http". Its text
                // is the caption, then the "ImageURL=>" marker, then that path. Example: caption
                // "Hi" and path p send "HiImageURL=>p".
                if (localpath.startsWith("http")) {
                    String Message = body + "ImageURL=>" + localpath;
                    chatApi.execute("CreateMessage", Message, requestId, chatRoomId, "0");
                }

                // The local copy is added whether or not anything was posted, and it points at the
                // local Uri. It shares the request ID, so a CreateMessage reply can still update
                // it.
                ChatMessage imgMsg = new ChatMessage();
                imgMsg.setMessage(body + "ImageURL=>" + imgUri.toString());
                imgMsg.setUser(MyApplication.getInstance().getSessionManager().getUser());
                imgMsg.setRequestId(requestId);
                imgMsg.setUnread(false);
                messages.add(imgMsg);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messages.size() - 1);
                break;
        }
    }

    @Override
    public void onFailure(String action,Object... params){
        switch (action)
        {
            case "GetChatMessages":
                hideProgress();
                Toast.makeText(getBaseContext(),"failed to load messages. Network error..",Toast.LENGTH_SHORT).show();
                finish();

                break;

            case "CreateMessage":
                    // The local copy stays in the list with unread false, and only a toast reports
                    // the failure.
                    Toast.makeText(this,"Message not delivered ", Toast.LENGTH_SHORT).show();
                break;

            case "ReportChatUserSpam":

                break;
            case "Uploadimage":
                hideProgress();
                Toast.makeText(getBaseContext(),"Image failed to upload",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            final Bitmap image = ImagePicker.getImageFromResult(this, resultCode, data);

            if (image != null) {
                new ImageMessagePopup(new ImageMessagePopup.ImageSendListener() {
                    @Override
                    public void onImageReady(final Bitmap bitmap, final String body) {
                        uploadImage(image, ImagePicker.imageUri, body);
                    }
                }, this.getApplicationContext(), image).show(messageInput.getRootView());
            }
        }
    }

    public void onChoose(View view)
    {
        openImageChooser();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getOrder();
        ChatMessage msg = messages.get(position);
        String ratedUserId = msg.getUser().getUserCode();
        switch (item.getItemId()) {
            case 0:
                chatApi.execute("ReportChatUserSpam", ratedUserId, "1");
                break;
            case 1:
                chatApi.execute("ReportChatUserSpam", ratedUserId, "0");
                break;

        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        chatApi = new ChatApiClient(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            chatRoomId = bundle.getString("chat_room_id");
            chatRoomName = bundle.getString("chat_room_name", "");
            // The push topic is "topic_" plus the room ID, for example "topic_42" for room "42".
            // Sign-out unsubscribes from it.
            topic = "topic_" + chatRoomId;
            clearNotification = bundle.getString("clear_notification", "false");

            if (clearNotification.equals("true")){
                MyApplication.getInstance().getSessionManager().clearNotifications();
            }
        }

        adView = (AdView) findViewById(R.id.MsgAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        messageInput = (EditText) findViewById(R.id.textViewMessageText);

        // enableAutoManage ties the client's connection to this activity's lifecycle. A connection
        // failure only shows a toast.
        apiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Toast.makeText(getApplicationContext(), "Network issue..", Toast.LENGTH_SHORT).show();
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API).addApi(AppIndex.API).build();




        loadButton = (Button) findViewById(R.id.btnLoadMessage);
        loadButton.setVisibility(View.INVISIBLE);

        loadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the index of the oldest shown message, and onSuccess merges the result.
                // The button only becomes visible while messages is non-empty, so element 0 exists
                // when it is clicked.
                chatApi.execute("GetChatMessages",chatRoomId,String.valueOf(messages.get(0).getIndex()),"0");
            }
        });




        gcmHelper = new GcmManager();

        recyclerView = (RecyclerView) findViewById(R.id.rviewMessages);

        messages = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps messages at the bottom of the view when the list is shorter
        // than the screen.
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                                       @Override
                                       public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                                           super.onScrollStateChanged(recyclerView, newState);
                                       }

                                       @Override
                                       public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                                           // After the first callback, the button shows only when
                                           // the first item is visible and the first message's
                                           // count exceeds the number of item views laid out.
                                           // Otherwise it is hidden.
                                           super.onScrolled(recyclerView, dx, dy);

                                           LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                           int visibleItemCount = layoutManager.getChildCount();

                                           //This condition determines the visibility of load button

                                           if (!firstLoad && layoutManager.findFirstVisibleItemPosition() == 0 && messages.size() > 0 && messages.get(0).getCount() > visibleItemCount) {
                                               loadButton.setVisibility(View.VISIBLE);
                                               loadButton.bringToFront();
                                           } else {
                                               loadButton.setVisibility(View.INVISIBLE);
                                           }
                                           firstLoad = false;
                                       }


                                   }
        );

        receiver  = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "pushNotification" broadcasts are handled. This is the same action used as
                // the filter when registering in onResume.
                if (intent.getAction().equals("pushNotification")){
                    handleIncomingMessage(intent);
                }
            }
        };


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.message_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        Intent intent;
        switch (item.getItemId()) {
            case R.id.share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = getString(R.string.share);
                String shareSub = "App";
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share via"));
                break;

            case R.id.sign_out:
                 Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.getStatus().isSuccess()) {
                            gcmHelper.unsubscribeFromTopic(topic);

                            MyApplication.getInstance().getSessionManager().clearAll();

                            // Redirect user to Main activity
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to sign out.Please try after sometimes", Toast.LENGTH_LONG).show();
                        }
                    }
                });


                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }



        return handled;
    }

    @Override
    protected void onPause() {
        // The receiver is registered in onResume and removed here, so pushes reach
        // handleIncomingMessage only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    // Registering the Receiver
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("pushNotification"));
        // Pending notifications are cancelled each time the screen resumes.
        NotificationHelper.cancelAllNotifications();
    }

}
