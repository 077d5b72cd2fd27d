package hindi.gk.preparation.ChatModule.message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the chat server writes them, "yyyy-MM-dd HH:mm:ss", and the short form the message
 * rows show.
 */
public class TimeUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // e.g. "2017-03-05 14:07:00" becomes "05 Mar 14:07"; text in another form is shown as it is
    public static String formatTime(String createdAt) {
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
            // month names and digits the same on every device.
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(createdAt);
            return new SimpleDateFormat("dd MMM HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /**
     * Written in SERVER_FORMAT, so formatTime reads it back.
     */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(new Date());
    }
}
