/*
 * Holds process-wide objects for the chat code. onCreate records the application object so
 * getInstance can return it. The request and session managers are each built on their first
 * request and then reused.
 */
package hindi.gk.preparation.ChatModule.Common;

import android.app.Application;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    private RequestManager requestManager;
    private SessionManager sessionManager;

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return MyApplication.instance;
    }

    public RequestManager getRequestManager() {
        if (requestManager == null)
            requestManager = new RequestManager(getApplicationContext());

        return requestManager;
    }

    public SessionManager getSessionManager() {
        if (sessionManager == null)
            sessionManager = new SessionManager(this);

        return sessionManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }
}
