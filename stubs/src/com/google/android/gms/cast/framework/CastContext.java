// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast context of the application: its session manager and the listeners of the cast state.
 * A new application (as each test has) gets a new context, with no session.
 */
public class CastContext {

    /** CastState.NOT_CONNECTED and CastState.CONNECTED. */
    static final int NOT_CONNECTED = 2;
    static final int CONNECTED = 4;

    private static CastContext sharedInstance;

    private final Context context;
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(Context context) {
        this.context = context;
    }

    public static CastContext getSharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.context != appContext) {
            sharedInstance = new CastContext(appContext);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void castStateChanged(int state) {
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
