/*
 * Binds one image-message row. The same views as the chat row are found and cleared, but only the
 * post image reacts to taps, opening a full-screen popup for the room id set through setRoomId. A
 * MessageFooter built from the same row view handles the like, dislike and reply controls.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hindi.gk.preparation.R;

class ImageMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView messageText;
    public TextView nameText;
    public ImageView avatar;
    public ImageView postImage;
    public TextView timeText;
    public MessageFooter footerHolder;
    /**
     * Null until setRoomId runs, and read only when the post image is tapped.
     */
    String roomId;

    public ImageMessageViewHolder(View view, boolean isFromMyPost) {
        super(view);

        messageText = (TextView) view.findViewById(R.id.labelMessage);
        nameText = (TextView) view.findViewById(R.id.labelName);
        avatar = (ImageView) view.findViewById(R.id.imageAvatarButton);
        postImage = (ImageView) view.findViewById(R.id.imagePost);
        timeText = (TextView) view.findViewById(R.id.labelTimeStamp);
        timeText.setText(null);
        messageText.setText(null);
        nameText.setText(null);
        avatar.setImageBitmap(null);
        postImage.setImageBitmap(null);
        // The name and avatar get no listener here, so tapping them does nothing.
        postImage.setOnClickListener(this);
        footerHolder = new MessageFooter(view, isFromMyPost);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagePost:
                FullScreenImagePopup popup = new FullScreenImagePopup(view.getContext(), getRoomId());
                popup.show(view);
                break;
        }
    }

    public String getRoomId() {
       return roomId;
    }
}
