/*
 * Binds one chat message row by finding its text and image views, clearing them and wiring taps.
 * Tapping the name or the avatar opens a context menu built in onCreateContextMenu. Tapping the
 * post image opens a full-screen popup for the room set through setRoomId. A MessageFooter built
 * from the same row view handles the like, dislike and reply controls.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hindi.gk.preparation.R;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {

    public TextView messageText;
    public TextView nameText;
    public ImageView avatar;
    public ImageView postImage;
    public TextView timeText;
    public MessageFooter footerHolder;
    /**
     * Stays null until setRoomId is called, and the image popup receives whatever value is here at
     * tap time.
     */
    String roomId;

    public ChatMessageViewHolder(View view, boolean isFromMyPost) {
        super(view);

        messageText = (TextView) view.findViewById(R.id.labelMessage);
        nameText = (TextView) view.findViewById(R.id.labelName);
        avatar = (ImageView) view.findViewById(R.id.imageAvatarButton);
        postImage = (ImageView) view.findViewById(R.id.imagePost);
        timeText = (TextView) view.findViewById(R.id.labelTimeStamp);

        // Views start empty, so nothing shows until the adapter fills them.
        messageText.setText(null);
        nameText.setText(null);
        avatar.setImageBitmap(null);
        postImage.setImageBitmap(null);
        timeText.setText(null);

        nameText.setOnCreateContextMenuListener(this);
        avatar.setOnCreateContextMenuListener(this);
        avatar.setOnClickListener(this);
        postImage.setOnClickListener(this);
        nameText.setOnClickListener(this);

        footerHolder = new MessageFooter(view, isFromMyPost);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.labelName:
            case R.id.imageAvatarButton:
                // A plain tap leads to the same menu as a long press, because showContextMenu
                // calls onCreateContextMenu.
                view.showContextMenu();
                break;
            case R.id.imagePost:
                FullScreenImagePopup popup = new FullScreenImagePopup(view.getContext(), getRoomId());
                popup.show(view);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("Choose");
        String[] menuItems = {"Report abuse", "Endorse profile"};
        for (int i = 0; i < menuItems.length; i++) {
            // Item ids 0 and 1 follow the array index, so a handler can tell "Report abuse" (0)
            // from "Endorse profile" (1). The order slot carries this row's adapter position.
            menu.add(Menu.NONE, i, getAdapterPosition(), menuItems[i]); //groupId, itemId, order, title
        }
    }

    public String getRoomId() {
        return roomId;
    }
}
