// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Makes a menu item the cast button.
 */
public class CastButtonFactory {

    private CastButtonFactory() {
    }

    /**
     * Shows the menu item with the given id as the cast button.
     */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu has no item " + menuResourceId);
        }
        item.setVisible(true);
        return item;
    }
}
