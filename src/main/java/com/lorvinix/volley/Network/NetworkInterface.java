package com.lorvinix.volley.Network;

import com.android.volley.VolleyError;

/**
 * Receives the body or the error of a request made with APIRequests.callServer, on the main
 * thread, with the request code it was made with.
 */
public interface NetworkInterface {
    void getNetworkResponse(String response, int requestCode);

    void getNetworkError(VolleyError error, int requestCode);
}
