/*
 * Builds and posts chat push notifications, and also offers a foreground check, a cancel-all, a
 * sound player and a timestamp parser. sendNotification is the entry point. It wraps the caller's
 * intent in a PendingIntent keyed by the numeric notification id. It then either posts a big-text
 * notification at once or, when given an image URL, has Picasso fetch the picture on the main
 * thread while the calling thread polls a shared flag. Both display paths stamp the time from
 * parseDateToMillis and replace any notification showing under the same id. Posting needs the
 * Context given to the one-argument constructor.
 */
package hindi.gk.preparation.ChatModule.gcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.squareup.picasso.Picasso;

import hindi.gk.preparation.ChatModule.Common.MyApplication;
import hindi.gk.preparation.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationHelper {
    private static String TAG = NotificationHelper.class.getSimpleName();
    /**
     * Used to build PendingIntents, read resources and reach NotificationManager; it stays null
     * after the no-argument constructor, so such an instance can only use the static helpers and
     * playNotificationSound.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }
    public NotificationHelper() {

    }
    /**
     * Reads year-month-day hour:minute:second on a 24-hour clock in the device's default time
     * zone. Text that does not fit is logged and yields 0, the epoch, which then becomes the
     * notification's shown time. A formatter is created per call, so concurrent callers share no
     * SimpleDateFormat state.
     */
    public static long parseDateToMillis(String date) {
        long timeInMillis = 0;
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = format.parse(date);
            timeInMillis = mDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillis;
    }
    /**
     * Showing notification with text and image
     */
    private void showBigPictureNotification(Bitmap imageEncoded, NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, int notificationId) {
        // The expanded view shows the title, the message with HTML tags stripped as summary, and
        // the bitmap; the collapsed view keeps the raw message as content text.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());

        bigPictureStyle.bigPicture(imageEncoded);
        Notification notification;
        // setDefaults(-1) equals DEFAULT_ALL, so default sound, vibration and lights are on. In
        // the chain the later call wins: the parsed timestamp replaces the 0 given to setWhen, and
        // g_chat replaces icon as small icon, while icon is still decoded as the large icon.
        notification = builder.setSmallIcon(icon).setTicker(title).setWhen(0L).setContentTitle(title)
                .setContentIntent(resultPendingIntent).setDefaults(-1).setStyle(bigPictureStyle)
                .setWhen(parseDateToMillis(timeStamp))
                .setSmallIcon(R.mipmap.g_chat).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message).build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling the id first removes any notification already showing under it before the new
        // one is posted.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Showing notification with text only
     */
    private void showTextNotification(NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, int notificationId) {
        NotificationCompat.BigTextStyle bigTextStyle;
        bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);


        Notification notification;
        // Same chain as the picture path, except that the small icon ends up as app_icon.
        notification = builder.setSmallIcon(icon).setTicker(title).setWhen(0L).setContentTitle(title)
                .setContentIntent(resultPendingIntent).setDefaults(-1).setStyle(bigTextStyle)
                .setWhen(parseDateToMillis(timeStamp))
                .setSmallIcon(R.mipmap.app_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message).build();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Checks whether the app is in the foreground
     */
    public static boolean isAppInForeground(Context context) {
        // From API 21 (SDK_INT above 20) it looks for a process of foreground importance whose
        // package list holds this app's package. Older releases compare the package of the top
        // activity in the most recent task. The loop does not break early; any match makes the
        // result true.
        ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAppInForeground = false;
        if(Build.VERSION.SDK_INT > 20) {
            //L or 5.0++
            for (ActivityManager.RunningAppProcessInfo appProcess : mngr.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isAppInForeground = true;
                        }
                    }
                }
            }
        }else{
            //before 5.0
            final List<ActivityManager.RunningTaskInfo> taskInfo = mngr.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;

            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isAppInForeground = true;
            }
        }
        return isAppInForeground;
    }

    public static void cancelAllNotifications() {
        // Reaches the notification service through the application instance from MyApplication, so
        // no helper instance or stored Context is needed; it removes every notification this app
        // has posted.
        NotificationManager notificationManager = (NotificationManager)  MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Playing notification sound
    public void playNotificationSound() {
        try {
            // Points at the app's raw resource named notification through an android.resource URI;
            // any exception while looking it up or playing it is caught and logged.
            Uri alarmSound = Uri
                    .parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                            + MyApplication.getInstance().getApplicationContext().getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(MyApplication.getInstance().getApplicationContext(),
                    alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and displays notification
     */
    // passing iconUrl as null
    public void sendNotification(String title, String message, String timeStamp,
                                 Intent intent, String notificationId) {
       // A null URL sends the full method down the text-only branch, because TextUtils.isEmpty
       // treats null as empty.
       sendNotification(title, message, timeStamp, intent, null, notificationId);
    }


    // with an icon URL the image is loaded and the call waits up to 60 tries of 2 seconds
    public void sendNotification(final String title, final String message, String timeStamp,
                                 Intent intent, String iconUrl, final String notificationId) {
        // A null or empty message posts nothing.
        if (TextUtils.isEmpty(message))
            return;

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The numeric id doubles as the request code, so different ids keep separate
        // PendingIntents; FLAG_ONE_SHOT lets each be sent once. A non-numeric id throws
        // NumberFormatException here.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                Integer.parseInt(notificationId),
                intent,
                PendingIntent.FLAG_ONE_SHOT);
        // One builder serves whichever display path runs.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        final int icon = R.mipmap.app_icon;

        final Uri alarmSound = Uri
                .parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + context.getPackageName() + "/raw/notification");

        if (!TextUtils.isEmpty(iconUrl)) {
            // An atomic flag lets the callback on the main thread end the waiting loop on this one.
            final AtomicBoolean completed = new AtomicBoolean(false);
            // Picasso holds its Target weakly, so this waiting thread keeps it while the picture loads.
            final com.squareup.picasso.Target target = new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    completed.set(true);
                    // Runs on the main thread; the flag is set first, so the waiting loop ends
                    // even while the notification is being built.
                    showBigPictureNotification(bitmap, builder, icon, title, message, timeStamp, resultPendingIntent, Integer.parseInt(notificationId));
                }
                @Override
                public void onBitmapFailed(Drawable drawable) {
                    // A failed download posts no notification; it only ends the wait.
                    completed.set(true);
                }
                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            // A load starts only for text longer than four characters that matches the platform's
            // web-URL pattern.
            if (iconUrl != null
                    && iconUrl.length() > 4 && Patterns.WEB_URL.matcher(iconUrl).matches()) {
                // Picasso loads only from the main thread; this thread waits below.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Picasso.with(context).load(iconUrl).resize(192,192).into(target);
                    }
                });
            }

            try {
                int count = 0;
                int maxTries = 60;

                // Polls every 2 seconds for at most 60 tries, holding the caller for up to 120
                // seconds. Because the load is posted to the main looper, a caller on the main
                // thread would block that load until the loop ended.
                while(count < maxTries && !completed.get()) {
                    Thread.sleep(2000);
                    count = count + 1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else {
            // Without a URL the text notification is posted at once on the calling thread.
            showTextNotification(builder, icon, title, message, timeStamp, resultPendingIntent, Integer.parseInt(notificationId));
        }
    }
}
