/*
 * Binds chat messages into a RecyclerView. Messages whose sender name matches the session user's
 * name use the right-hand layout; all others use the left-hand one. A body containing "ImageURL=>"
 * is split into a caption and an image URL, and the image is shown in a second view; otherwise
 * that view is hidden and cleared. The adapter keeps the caller's list itself, not a copy, so
 * callers add to that list and then call notifyDataSetChanged. Avatars and post images are loaded
 * through Picasso.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.ChatModule.message.ChatMessage;
import hindi.gk.preparation.ChatModule.message.TimeUtils;
import hindi.gk.preparation.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for other users' messages; TYPE_RIGHT is the type for the session user's own
     * messages.
     */
    final int TYPE_LEFT = 0;
    final int TYPE_RIGHT = 1;
    private List<ChatMessage> messages=null;
    Context context;
    /**
     * Passed unchanged to each view holder's constructor.
     */
    boolean showAvatars = false;

    public MessageAdapter(List<ChatMessage> messages, Context context, boolean showAvatars)
    {
        this.messages = messages;
        this.context = context;
        this.showAvatars = showAvatars;
    }

    private void bindLeftMessage(ChatMessageViewHolder holder, int i) {
        ChatMessage message = messages.get(i);

        // Update the text boxes with message data

        holder.nameText.setText(message.getUser().getName() + " ");

        holder.timeText.setText(TimeUtils.formatTime(message.getCreatedAt()));
        // Clears the avatar and cancels its pending load first so a recycled row never shows the
        // previous user's picture when this user has none.
        Picasso.with(this.context).cancelRequest(holder.avatar);
        holder.avatar.setImageBitmap(null);
        if(!message.getUser().getImagePath().equals("")){
            Picasso.with(this.context).load(message.getUser().getImagePath()).into(holder.avatar);
        }
        // With "Nice ImageURL=>U" the split gives ["Nice ", "U"]. Text without the marker gives
        // one element holding the whole message. A trailing "ImageURL=>" with nothing after it
        // also gives one element, because split drops trailing empty strings.
        String[] str = message.getMessage().split("ImageURL=>");
        if(str.length>1){
                holder.messageText.setText(str[0]);
                String url = str[1];
                holder.setRoomId(url);
                holder.postImage.setVisibility(View.VISIBLE);
                Picasso.with(this.context).load(url).placeholder(R.drawable.defaultloadimage).into(holder.postImage);
        }
        else {
            // Hiding and clearing the image view stops a recycled row from keeping the picture of
            // the message it showed before.
            holder.postImage.setVisibility(View.GONE);
            holder.postImage.setImageBitmap(null);
            holder.messageText.setText(str[0]);
            holder.messageText.setTextColor(Color.BLACK);
        }

    }

    private void bindRightMessage(ImageMessageViewHolder holder, int i) {
        ChatMessage message = messages.get(i);

        // Update the text boxes with message data

        holder.nameText.setText(message.getUser().getName() + " ");
        // ReplyActivity adds its own sends with isUnread false and sets it true once the server
        // confirms them. Until then the time stays blank and the footer is hidden; INVISIBLE keeps
        // the footer's space.
        holder.timeText.setText(message.isUnread() ? TimeUtils.formatTime(message.getCreatedAt()) : "");
        Picasso.with(this.context).cancelRequest(holder.avatar);
        holder.avatar.setImageBitmap(null);
        holder.footerHolder.setFooterVisibility(message.isUnread() ? View.VISIBLE : View.INVISIBLE);
        if(!message.getUser().getImagePath().equals("")){
            Picasso.with(this.context).load(message.getUser().getImagePath()).into(holder.avatar);
        }
        String[] str = message.getMessage().split("ImageURL=>");
        if(str.length>1){
            holder.messageText.setText(str[0]);
            String url = str[1];
            holder.setRoomId(url);
            holder.postImage.setVisibility(View.VISIBLE);
            Picasso.with(this.context).load(url).placeholder(R.drawable.defaultloadimage).into(holder.postImage);
        }
        else
        {
            holder.postImage.setVisibility(View.GONE);
            holder.postImage.setImageBitmap(null);
            // Without the marker, the whole message equals str[0], so the result matches the left
            // branch.
            holder.messageText.setText(message.getMessage());
            holder.messageText.setTextColor(Color.BLACK);
        }

    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = messages.get(position);
        // The match is by display name through contentEquals, so any sender whose name equals the
        // session user's is drawn on the right.
        if(MyApplication.getInstance().getSessionManager().getUser().getName().contentEquals(msg.getUser().getName()))
        {
            return TYPE_RIGHT;
        }
        return TYPE_LEFT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch(viewType) {
            case TYPE_LEFT:
                View v1 = inflater.inflate(R.layout.layoutmessagelistleft, parent, false);
                viewHolder = new ChatMessageViewHolder(v1,showAvatars);
                break;
            case TYPE_RIGHT:
                View v2 = inflater.inflate(R.layout.layoutmessagelistright, parent, false);
                viewHolder = new ImageMessageViewHolder(v2,showAvatars);
                break;
            default:
                break;
        }

        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Dispatches on the type the holder was built with in onCreateViewHolder. The footer is
        // bound after the message body in both branches.
        switch(viewHolder.getItemViewType()) {

            case TYPE_LEFT:
                ChatMessageViewHolder vh1 = (ChatMessageViewHolder) viewHolder;
                this.bindLeftMessage(vh1, position);
                vh1.footerHolder.bind(messages.get(position));
                break;

            case TYPE_RIGHT:
                ImageMessageViewHolder vh2 = (ImageMessageViewHolder) viewHolder;
                this.bindRightMessage(vh2, position);
                vh2.footerHolder.bind(messages.get(position));
                break;
            default:
                break;
        }
    }
}
