// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current cast session and tells its listeners when one starts.
 */
public class SessionManager {

    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    /**
     * The connected cast session, or null.
     */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (sessionClass == CastSession.class) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * Test-facing (not in the Cast framework): how many session listeners follow the sessions.
     */
    public int getListenerCountForTest() {
        return listeners.size();
    }

    /**
     * Test-facing (not in the Cast framework): connects a session to a cast device, as a user
     * picking one from the cast button would. The session listeners hear it start and the cast
     * state listeners hear CONNECTED (4).
     */
    public CastSession startSessionForTest() {
        CastSession session = new CastSession();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, "test-session");
        }
        castContext.castStateChanged(CastContext.CONNECTED);
        return session;
    }
}
