package hindi.gk.preparation.ChatModule.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

// Picks an image from the device for an image message
public class ImagePicker {

    // uri of the last picked image
    public static Uri imageUri;

    /**
     * Any image type, offered through a chooser so the user picks the source app each time.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, "Select image");
    }

    // The picked image, or null when nothing was picked or it can't be read
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        // Kept before decoding, so it is set even when the image then fails to read.
        imageUri = data.getData();
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            // decodeStream gives null for data it cannot decode, and that null is returned as is.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
