/*
 * Previews a picked bitmap in a full-screen popup that has a caption box and an upload button. The
 * caller gets the result back through ImageSendListener. show builds the popup and posts its
 * display to the anchor view's queue. The listener is called only from the upload button. Closing
 * the popup any other way, for example by touching outside it, sends nothing.
 */
package hindi.gk.preparation.ChatModule.Controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hindi.gk.preparation.R;

public class ImageMessagePopup {
    Context context;
    ImageSendListener listener;
    Bitmap bitmap;
    PopupWindow popupWindow;
    private ImageView imageView;
    /**
     * Receives the same bitmap given to the constructor, together with the caption typed into the
     * popup; the caption may be empty.
     */
    public interface ImageSendListener {
        void onImageReady(Bitmap output, String message);
    }

    ImageMessagePopup(ImageSendListener listener,Context context, Bitmap bitmap){
        this.listener = listener;
        this.context = context;
        this.bitmap = bitmap;
    }

    /**
     * Relies on show having run first, because popupWindow is only assigned there.
     */
    private void dismissPopup(){
        popupWindow.dismiss();
    }

    public void show(final View view){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.imagemessagelayout,null);
        this.popupWindow=new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ImageButton buttonUpload = (ImageButton) popupView.findViewById(R.id.buttonUpload);
        this.imageView = (ImageView) popupView.findViewById(R.id.imageView);
        this.imageView.setImageBitmap(bitmap);
        view.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation( view, Gravity.CENTER, 0, 0 );
            }
        });
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caption is read when the button is pressed, not when the popup opens. The
                // popup is then closed before the listener runs.
                EditText editMessage = (EditText) popupView.findViewById(R.id.editText);
                dismissPopup();
                listener.onImageReady(bitmap, editMessage.getText().toString());
            }
        });
    }

}
