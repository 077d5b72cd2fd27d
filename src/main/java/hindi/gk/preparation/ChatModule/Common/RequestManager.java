/*
 * Wraps one Volley request queue built on the application context. The constructor creates the
 * queue at once, and addRequest enqueues onto that same queue.
 */
package hindi.gk.preparation.ChatModule.Common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static Context context;
    private RequestQueue queue;

    public RequestManager(Context context) {
        this.context = context;
        this.queue = getQueue();
    }

    public RequestQueue getQueue() {
        // The queue is created at most once per instance.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return queue;
    }

    public <T> void addRequest(Request<T> req) {
       getQueue().add(req);
    }
}
