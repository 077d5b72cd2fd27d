/*
 * Receives the alarm broadcast and the device boot broadcast, and starts NotifyService for each
 * one. On boot it first re-registers the daily 07:00 repeating alarm that targets this same
 * receiver, because AlarmManager drops registered alarms when the device restarts.
 */
package hindi.gk.preparation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hindi.gk.preparation.Service.NotifyService;

import java.util.Calendar;

public class AlarmReceiverTask extends BroadcastReceiver {
    Context context;
    private void scheduleAlarm()
    {
        Intent intent=new Intent(context, AlarmReceiverTask.class);
        // Request code 125647 and this receiver class match the PendingIntent built in
        // MainActivity, so both refer to one alarm, and setting it again replaces that alarm
        // instead of adding another.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context, 125647,intent, PendingIntent.FLAG_UPDATE_CURRENT );
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.HOUR_OF_DAY,7);
        calendar.add(Calendar.DATE,1);
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())){
            scheduleAlarm();
        }
        context.startService(new Intent(context,NotifyService.class));
    }
}
