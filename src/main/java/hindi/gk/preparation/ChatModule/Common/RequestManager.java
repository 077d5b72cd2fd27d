package hindi.gk.preparation.ChatModule.Common;

import android.content.Context;

import com.a.a.a.j;
import com.a.a.k;
import com.a.a.l;

public class RequestManager {

    private static Context context;
    private l queue;

    /**
     * The context is stored in a static field, so each new instance replaces the context seen by
     * every instance.
     */
    public RequestManager(Context context) {
        this.context = context;
        this.queue = getQueue();
    }

    public l getQueue() {
        if (queue == null) {
            // The application context is used so the queue does not hold on to an activity.
            queue = j.a(context.getApplicationContext());
        }

        return queue;
    }

    public <T> void addRequest(k<T> req) {
       getQueue().a(req);
    }
}
