/*
 * Shows the replies to one parent message, received in the intent as "MyMessage", and lets the
 * user post text or image replies to it. onStart replaces the shared messages list. It fetches the
 * first page when the parent's like count is above zero, and otherwise builds an empty adapter at
 * once. The first "GetChatMessages" result becomes the list and gets a new adapter; later results
 * prepend older pages. Pushes for this thread are appended to the list, and pushes for other
 * threads are turned into notifications through "GetMessageByID". The push receiver is registered
 * only between onResume and onPause.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.ChatModule.gcm.NotificationHelper;
import hindi.gk.preparation.ChatModule.message.ChatApiClient;
import hindi.gk.preparation.ChatModule.message.ChatMessage;
import hindi.gk.preparation.ChatModule.message.ImagePicker;
import hindi.gk.preparation.ChatModule.message.TimeUtils;
import hindi.gk.preparation.R;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Shows the replies under one parent message and sends new ones. Results of every ChatApiClient
 * call come back through onSuccess or onFailure, keyed by the same api name string passed to
 * execute.
 */
public class ReplyActivity extends android.support.v7.app.AppCompatActivity implements ChatApiClient.ChatResponseListener {
    ChatMessage message;
    EditText messageInput;
    Button loadMoreButton;
    private GoogleApiClient apiClient;
    private RecyclerView recyclerView;
    ArrayList<ChatMessage> messages;
    MessageAdapter adapter;
    ChatApiClient chatClient;
    String clearNotification;
    /**
     * onActivityResult compares against this code, which openImagePicker passes to
     * startActivityForResult.
     */
    private int imageRequestCode = 1;
    /**
     * Stays true until the first onScrolled callback, so that callback never shows the load-more
     * button.
     */
    boolean firstLoad=true;
    ProgressDialog progressDialog;
    private AdView adView;
    /**
     * True from onStart until onStop.
     */
    public static boolean isActive = false;

    private void uploadImage(Bitmap selected, Uri uri, String message){
        // The dialog stays up until the "Uploadimage" success or failure branch hides it.
        showProgress("Uploading...");

        chatClient.execute("Uploadimage", selected, uri, message);
    }

    private void showProgress(String msg) {
        // A single dialog is created on first use and reused; only its text changes between calls.
        if (progressDialog==null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * The message is added locally before the server answers, tagged with a random request id.
     * onSuccess "CreateMessage" finds it again by that id to attach the server message id and
     * timestamp.
     */
    public void SendMessage_Click(View view) {
        String input = messageInput.getText().toString();
        // Whitespace-only input is ignored, but a non-empty message is sent untrimmed. Until the
        // first page has built the adapter, the text stays in the box.
        if(adapter != null && !TextUtils.isEmpty(messageInput.getText().toString().trim()))
        {
            String rID = java.util.UUID.randomUUID().toString();
            // Arguments are the text, the request id, the parent's message id and the room id from
            // resources, which ties the reply to this thread.
            chatClient.execute("CreateMessage", input, rID, message.getMessageID(), getResources().getString(R.string.roomID));

            ChatMessage mesg = new ChatMessage();
            mesg.setMessage(input);
            mesg.setUser(MyApplication.getInstance().getSessionManager().getUser());
            mesg.setUnread(false);
            mesg.setRequestId(rID);
            // Added before the server answers, with isUnread false, so MessageAdapter leaves its
            // time blank until the reply is confirmed.
            messages.add(mesg);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messages.size()-1);
            messageInput.setText("");
        }
    }


    @Override
    public void onSuccess(String apiName, Object... parameters) {

        switch (apiName) {
            case "CreateMessage":
                for(ChatMessage msg : messages)
                {
                    // parameters[0] is the request id sent with CreateMessage, and parameters[1]
                    // is the server's message id. The timestamp comes from the device clock at
                    // confirmation. If no entry matches, for instance because onStart has replaced
                    // the list, nothing changes.
                    if(msg.getRequestId().equals(parameters[0]))
                    {
                        msg.setUnread(true);
                        msg.setMessageID((String) parameters[1]);
                        msg.setCreatedAt(TimeUtils.getCurrentTimestamp());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case "GetChatMessages":
                hideProgress();
                ArrayList<ChatMessage> list = (ArrayList<ChatMessage>) parameters[0];

                // first time message is loading
                if(messages.size() == 0)
                {
                    // From here on, SendMessage_Click and handleIncomingMessage act on messages,
                    // because adapter is no longer null.
                    messages = list;
                    adapter = new MessageAdapter(messages, getApplicationContext(), true);
                    recyclerView.setAdapter(adapter);
                }
                else    // additional messages for this
                {
                    if(list.size() > 0)
                    {
                        // An older page goes in front. Scrolling to list.size() - 1 keeps the
                        // newest of the loaded messages in view. For example, with 10 messages
                        // shown and 5 loaded, the 5 take positions 0–4 and the list scrolls to 4,
                        // just above the former first message.
                        messages.addAll(0, list);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(list.size() - 1);
                    }
                    // The button is hidden after every load-more, even one that returned nothing.
                    this.loadMoreButton.setVisibility(View.INVISIBLE);
                }
                break;
            case "Uploadimage":
                hideProgress();
                String url = (String) parameters[0];
                Uri uri = (Uri) parameters[1];
                String msg = (String) parameters[2];
                String rId = UUID.randomUUID().toString();
                // CreateMessage is sent only when the returned URL begins with "http". Otherwise
                // the local entry is added but never confirmed.
                if(url.startsWith("http")) {
                    chatClient.execute("CreateMessage", msg + "ImageURL=>" + url, rId, message.getMessageID(), getResources().getString(R.string.roomID));
                }
                // From this line on, message in this case means the new local entry, not the
                // parent field. The local entry uses the picked image's uri, not the uploaded URL.
                ChatMessage message=new ChatMessage();
                message.setMessage(msg + "ImageURL=>" + uri.toString());
                message.setRequestId(rId);
                message.setUnread(false);
                message.setUser(MyApplication.getInstance().getSessionManager().getUser());
                messages.add(message);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messages.size()-1);
                break;
            case "GetMessageByID":
                // parameters[0] is the parent of the pushed message and parameters[1] is the
                // pushed message itself. Tapping the notification opens a fresh ReplyActivity on
                // that parent and clears the task. With an image marker, the caption goes in the
                // text and the image URL goes as an extra argument.
                Intent intent = new Intent(getApplicationContext(), ReplyActivity.class);
                ChatMessage chatMessage = (ChatMessage)parameters[0];
                ChatMessage message_to_notify = (ChatMessage)parameters[1];
                intent.putExtra("MyMessage", chatMessage);
                intent.putExtra("chat_room_id", chatMessage.getMessageID());
                NotificationHelper helper = new NotificationHelper(this);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                String[] str = message_to_notify.getMessage().split("ImageURL=>");
                 if(str.length>1){
                    helper.sendNotification("New Message", message_to_notify.getUser().getName() + " : "
                            + str[0], message_to_notify.getCreatedAt(), intent, str[1], chatMessage.getMessageID());}
                else {
                    helper.sendNotification("New Message", message_to_notify.getUser().getName() + " : "
                            + message_to_notify.getMessage(), message_to_notify.getCreatedAt(), intent, chatMessage.getMessageID());}

                break;
        }
    }

    private void hideProgress() {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(String apiName, Object... parameters) {
        // A failed CreateMessage leaves the local entry listed and unconfirmed. A failed
        // first-page load closes the screen. Other api names are ignored.
        switch (apiName) {
            case "CreateMessage":
                Toast.makeText(this,"Message not delivered ",Toast.LENGTH_SHORT).show();
                break;
            case "GetChatMessages":
                hideProgress();
                Toast.makeText(getBaseContext(), "failed to load messages. Network error..", Toast.LENGTH_SHORT).show();
                finish();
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

        // A cancelled pick, or a null bitmap from ImagePicker, does nothing.
        if (requestCode == imageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                final Bitmap selected = ImagePicker.getImageFromResult(this, resultCode, data);
                if (selected!=null) {
                    final ImageMessagePopup imageMessagePopup = new ImageMessagePopup(new ImageMessagePopup.ImageSendListener() {
                        @Override
                        public void onImageReady(Bitmap output, String message) {
                            // ImagePicker.imageUri is read when the upload button is pressed, not
                            // when the result arrives.
                            uploadImage(selected, ImagePicker.imageUri, message);
                        }
                    },getApplicationContext(),selected);
                    imageMessagePopup.show(messageInput.getRootView());
                }
            }
        }
    }


    private void openImagePicker(){
        Intent intent = ImagePicker.getPickImageIntent(this);
        startActivityForResult(intent, imageRequestCode);
    }
    public  void onChoose(View view){
        openImagePicker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        chatClient = new ChatApiClient(this);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry a ChatMessage under "MyMessage". Stored notifications
        // are cleared only when "clear_notification" is exactly "true"; a missing value defaults
        // to "false".
        message = (ChatMessage) extras.getSerializable("MyMessage");
        clearNotification = extras.getString("clear_notification", "false");

        if(clearNotification.equals("true")){
            MyApplication.getInstance().getSessionManager().clearNotifications();
        }
        // enableAutoManage ties the client to this activity. Connection failures only show a
        // toast.
        apiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Toast.makeText(getApplicationContext(),"Network issue..", Toast.LENGTH_SHORT).show();
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API).build();

        // Created here, but it receives nothing until onResume registers it.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    handleIncomingMessage(intent);
                }
            }
        };
        messageInput = (EditText) findViewById(R.id.textViewMessageText);
        TextView lb = (TextView) findViewById(R.id.lbReplyHeader);

        // For a parent with an image, the header shows the caption and a thumbnail, and tapping
        // the thumbnail opens it full screen.
        final String[] str = message.getMessage().split("ImageURL=>");
        if(str.length>1){
            ImageView imageView = (ImageView) findViewById(R.id.imageHeaderReply);
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(this).load(str[1]).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullScreenImagePopup imagePopup = new FullScreenImagePopup(view.getContext(), str[1]);
                    imagePopup.show(view);
                }
            });
            lb.setText(str[0]);
        }else {lb.setText(message.getMessage());}
        adView = (AdView) findViewById(R.id.MsgAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        loadMoreButton = (Button) findViewById(R.id.btnLoadMessage);
        loadMoreButton.setVisibility(View.INVISIBLE);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the parent id, the index of the oldest loaded message as a string, and the
                // parent id again. The scroll listener shows this button only when messages is
                // non-empty, so messages.get(0) exists.
                chatClient.execute("GetChatMessages", message.getMessageID(),
                        String.valueOf(messages.get(0).getIndex()),
                        message.getMessageID());
            }
        });

        // Gets the layout manager that will be used to organize
        // the elements in the message list thread

        recyclerView = (RecyclerView)this.findViewById(R.id.rviewMessages);
        messages = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest message at the bottom, with older pages above it.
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
                super.onScrolled(recyclerView, dx, dy);


                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                // getChildCount counts the rows currently laid out, not all items. The button
                // shows when the list is at the top and the count stored on the first message
                // exceeds that number. For example, a count of 40 with 12 rows laid out shows it.
                int current_position = layout.getChildCount();

                // check if at top to load more messages
                if(!firstLoad && layout.findFirstVisibleItemPosition()==0 && messages.size()>0 && messages.get(0).getCount() > current_position)
                {
                    loadMoreButton.setVisibility(View.VISIBLE);
                    loadMoreButton.bringToFront();
                }
                else
                {
                    loadMoreButton.setVisibility(View.INVISIBLE);
                }

                firstLoad = false;
            }
        });

    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume, so pushes are handled only while the screen is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                pushReceiver);
        super.onPause();
    }

    private BroadcastReceiver pushReceiver;
    private void handleIncomingMessage(Intent intent) {
        // Intents without a "MyMessage" extra are ignored.
        ChatMessage mesg = (ChatMessage) intent.getSerializableExtra("MyMessage");
        if(mesg != null) {
            String id = intent.getStringExtra("chat_room_id");
            // Pushes for this room are appended unless they came from this device's own token,
            // since local sends are already listed, or come before the first page has built the
            // adapter, since that load brings them. Pushes for other rooms become notifications.
            if(id.equals(message.getMessageID()) ) {
                if(adapter != null && !(mesg.getUser().getGcm().equals(MyApplication.getInstance().getSessionManager().getUser().getGcm())))
                {
                    messages.add(mesg);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(messages.size()-1);
                    NotificationHelper nHelper = new NotificationHelper();
                    // A sound is played only for pushes that were actually appended.
                    nHelper.playNotificationSound();
                }
            }
            else
                chatClient.execute("GetMessageByID", id, mesg);
        }
    }

    public void onReplyHeaderClick(View view){
        android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(this);
        TextView lb = (TextView) findViewById(R.id.lbReplyHeader);
        String[] str = message.getMessage().split("ImageURL=>");
        // The full caption opens in a dialog only when it is longer than 70 characters; shorter
        // captions do nothing.
        if(str[0].length()>70) {
            builder1.setMessage(str[0]).setCancelable(true);
            builder1.create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("pushNotification"));
        // Every resume clears all shown notifications.
        NotificationHelper.cancelAllNotifications();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.apiClient.connect();
        ReplyActivity.isActive = true;
        // The like count must parse as an integer. Each start replaces the list, so the next
        // GetChatMessages result takes the first-load branch and builds a fresh adapter.
        int count = Integer.parseInt(message.getLikeCount());
        if(count > 0) {
            messages = new ArrayList<>();
            chatClient.execute("GetChatMessages", message.getMessageID(), "0", "1");
            showProgress("Message Loading..");
        } else {
            messages = new ArrayList<>();
            // With a count of zero there is nothing to fetch, so the empty adapter is built at
            // once and sending works immediately.
            adapter = new MessageAdapter(messages, getApplicationContext(), true);
            recyclerView.setAdapter(adapter);
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        ReplyActivity.isActive = false;
        // Paired with the connect call in onStart.
        this.apiClient.disconnect();
    }

}
