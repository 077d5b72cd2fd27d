/*
 * Posts a "Today's Quiz" notification that opens TestQuesActivity on an exam file picked at random
 * from the app's assets. onCreate and onStartCommand both call showNotification, so a first start
 * posts twice. Both posts use notification id 1, so the second replaces the first. After each
 * start command the service stops itself and asks not to be restarted.
 */
package hindi.gk.preparation.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import hindi.gk.preparation.ExamTest.TestQuesActivity;
import hindi.gk.preparation.R;

import java.io.IOException;
import java.util.ArrayList;

public class NotifyService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; only started use is.
		return null;
	}

	@Override
	public void onCreate() {
		showNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification();
		// stopSelf with this startId stops the service only if no newer start request has arrived.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void showNotification() {

		// Build the notification sound Uri
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Load the Assets folder
		AssetManager am = getApplicationContext().getAssets();
		try {
			// Only the exam files: the ".txt" assets that are not "TH" articles
			ArrayList<String> exams = new ArrayList<>();
			// Lists only top-level asset names.
			for (String name : am.list(""))
				if (name.endsWith(".txt") && !name.startsWith("TH"))
					exams.add(name);
			String[] names = exams.toArray(new String[0]);
			// With no exam files, nothing is posted.
			if(names.length > 0){
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent = new Intent(getApplicationContext(), TestQuesActivity.class);
				// Math.random is in [0,1) and the cast floors it, so with 3 names a value of 0.9
				// gives index 2, and the index never reaches the array length.
				intent.putExtra("ExamName", names[(int) (Math.random() * names.length)]);
				intent.putExtra("QuestionIdentifier", "q");
				intent.putExtra("OptionCount", 5);
				intent.putExtra("AnswerIdentifier", "an");
				intent.putExtra("QuestionId", "qid");

		        PendingIntent contentIntent =
		                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				Notification.Builder builder = new Notification.Builder(this)
	            .setContentTitle("Today's Quiz")
	            .setContentText("Check your preparation with exam")
	            .setSmallIcon(R.mipmap.app_icon)
	            .setContentIntent(contentIntent)
	            .setSound(alarmSound)
	            .setAutoCancel(true);
				notificationManager.notify(1, builder.build());
			}
		} catch (IOException e) {
			// If listing assets fails, the error is only printed and no notification appears.
			e.printStackTrace();
		}
	}
}
