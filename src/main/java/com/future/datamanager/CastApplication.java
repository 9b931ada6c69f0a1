package com.future.datamanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * A screen's hold on the Cast framework: the session manager of the shared cast context, whose
 * cast sessions it follows while the screen is in front. When a session starts, resumes or ends
 * meanwhile, the screen's menu (with its cast button) is built again.
 */
public class CastApplication {

    private final Context context;
    private final Activity activity;
    private SessionManager sessionManager;

    private final SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            activity.invalidateOptionsMenu();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            activity.invalidateOptionsMenu();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            activity.invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    public CastApplication(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void createSessionManager() {
        sessionManager = CastContext.getSharedInstance(context).getSessionManager();
    }

    /**
     * Follows the cast sessions from now on.
     */
    public void followCastSessions() {
        sessionManager.addSessionManagerListener(sessionManagerListener, CastSession.class);
    }

    /**
     * Stops following the cast sessions; a session goes on casting.
     */
    public void stopFollowingCastSessions() {
        sessionManager.removeSessionManagerListener(sessionManagerListener, CastSession.class);
    }
}
