/*
 * Drives the like, dislike and reply controls under a chat message. bind stores the message and
 * fills the three counters. A like or dislike tap sends a RateMessage call through ChatApiClient
 * with this object as listener, and on success the matching counter and the stored message both go
 * up by one. A reply tap opens ReplyActivity with the message. bind must run before any tap,
 * because every click handler reads the stored message.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hindi.gk.preparation.ChatModule.message.ChatApiClient;
import hindi.gk.preparation.ChatModule.message.ChatMessage;
import hindi.gk.preparation.R;

public class MessageFooter implements View.OnClickListener, ChatApiClient.ChatResponseListener {

    private final ImageButton likeButton, downButton, replyButton;
    private final TextView likeCount, downCount, replyCount;
    private final LinearLayout footer;
    /**
     * Set only by bind, and null before that.
     */
    private ChatMessage message;

    MessageFooter(View view, boolean isFromProfile) {
        likeButton = (ImageButton) view.findViewById(R.id.btnLikeHit);
        downButton = (ImageButton) view.findViewById(R.id.btnDownHit);
        replyButton = (ImageButton) view.findViewById(R.id.btnReply);
        likeCount = (TextView) view.findViewById(R.id.tvLikehit);
        downCount = (TextView) view.findViewById(R.id.tvDownhit);
        replyCount = (TextView) view.findViewById(R.id.tvReply);
        footer = (LinearLayout) view.findViewById(R.id.footerView);

        likeCount.setOnClickListener(this);
        downCount.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        downButton.setOnClickListener(this);

        // hide and disable reply controls when requested
        if (isFromProfile) {
            // INVISIBLE keeps the controls' layout space. They also get no click listener in this
            // branch, so they cannot fire.
            replyButton.setVisibility(View.INVISIBLE);
            replyCount.setVisibility(View.INVISIBLE);
        } else {
            replyCount.setOnClickListener(this);
            replyButton.setOnClickListener(this);
        }
    }

    void setFooterVisibility(int visibility) {
        footer.setVisibility(visibility);
    }

    void bind(ChatMessage chatMessage) {
        // The message's seen-count field holds the like total and its reply-count field holds the
        // dislike total, matching how ChatApiClient parses "like", "dislike" and "replyCount".
        // onSuccess updates the same fields.
        likeCount.setText(chatMessage.getSeenCount());
        downCount.setText(chatMessage.getReplyCount());
        replyCount.setText(chatMessage.getLikeCount());
        this.message = chatMessage;
    }

    @Override
    public void onSuccess(String action, Object... params) {
        // params[0] is the point string that ChatApiClient.rateMessage echoes back: "1" for a like
        // and "0" for a dislike. The action name itself is not checked.
        switch ((String) params[0]) {
            case "1":
                // The count is raised locally rather than re-read from the server, so a label
                // showing 4 becomes 5. The label must hold a plain integer, or parseInt throws.
                int count = Integer.parseInt(likeCount.getText().toString()) + 1;
                likeCount.setText(String.valueOf(count));
                message.setSeenCount(String.valueOf(count));
                break;
            case "0":
                count = Integer.parseInt(downCount.getText().toString()) + 1;
                downCount.setText(String.valueOf(count));
                message.setReplyCount(String.valueOf(count));
                break;
        }
    }

    @Override
    public void onFailure(String action, Object... params) {
        Toast.makeText(replyButton.getContext(), "Network issue. Please ty later..", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLikeHit:
            case R.id.tvLikehit:
                // The message's author name is passed as the second argument, which rateMessage
                // sends as the RName field.
                new ChatApiClient(this).execute("RateMessage", message.getMessageID(), message.getUser().getName(), "1");
                break;
            case R.id.btnDownHit:
            case R.id.tvDownhit:
                new ChatApiClient(this).execute("RateMessage", message.getMessageID(), message.getUser().getName(), "0");
                break;
            case R.id.btnReply:
            case R.id.tvReply:
                // Any view's context can start the activity, and the reply counter's is used.
                Intent intent = new Intent(replyCount.getContext(), ReplyActivity.class);
                intent.putExtra("MyMessage", message);
                replyCount.getContext().startActivity(intent);
                break;
        }
    }
}
