package com.jalnevia.filmrise;

import java.util.Map;

/**
 * Holds what a deep link or an install attribution brought (its values, and that the app was
 * opened through one) until the app has routed it.
 */
public class Router {

    private static Router routerInstance;

    private boolean isDeeplink;
    private Map<String, String> eventValues;

    private Router() {
    }

    public static Router getRouterInstance() {
        if (routerInstance == null) {
            routerInstance = new Router();
        }
        return routerInstance;
    }

    public boolean isDeeplink() {
        return isDeeplink;
    }

    public void setDeeplink(boolean deeplink) {
        isDeeplink = deeplink;
    }

    public void setEventValues(Map<String, String> eventValues) {
        this.eventValues = eventValues;
    }

    /**
     * Forgets the routed link: the next getRouterInstance starts empty.
     */
    public void setRouterNull() {
        routerInstance = null;
    }
}
