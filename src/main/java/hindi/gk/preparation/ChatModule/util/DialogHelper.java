package hindi.gk.preparation.ChatModule.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    // A plain message dialog with an OK button that closes it
    public void showDialog(Context context, String title, String message) {
        // A null listener is enough, because AlertDialog dismisses itself after any button.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
