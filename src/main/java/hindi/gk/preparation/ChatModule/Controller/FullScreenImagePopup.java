/*
 * Shows one image, loaded from a URL with Picasso, in a full-screen focusable popup. The
 * package-private constructor only stores the context and the URL. show inflates the layout and
 * starts the image load. It then posts showAtLocation to the anchor view's message queue, so the
 * popup opens after the current call returns rather than inside it.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;

import hindi.gk.preparation.R;

public class FullScreenImagePopup {
    Context context;
    String imageUrl;
    PopupWindow popupWindow;
    ImageView imageView;
    FullScreenImagePopup(Context context, String imageUrl){
        this.context = context;
        this.imageUrl = imageUrl;
    }

    public void show(final View view){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_full_screen_image,null);
        this.popupWindow=new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        this.imageView = (ImageView) popupView.findViewById(R.id.imageFull);
        // Picasso loads asynchronously, so the popup can appear before the image has arrived.
        Picasso.with(context).load(this.imageUrl).into(this.imageView);
        view.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation( view, Gravity.CENTER, 0, 0 );
            }
        });
    }
}
