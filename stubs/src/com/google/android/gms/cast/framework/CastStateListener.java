// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast.framework;

/**
 * Told when the cast state changes (CastState: 1 no devices, 2 not connected, 3 connecting,
 * 4 connected).
 */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}
