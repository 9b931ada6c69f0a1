package com.lorvinix.volley.Network;

import com.android.volley.VolleyError;

/**
 * Like NetworkInterface, with forms that also carry a request id. callServer answers through the
 * two-argument forms.
 */
public interface NetworkCallBackInterface {
    void getNetworkResponse(String response, int requestCode);

    void getNetworkResponse(String response, int requestCode, int requestId);

    void getNetworkError(VolleyError error, int requestCode);

    void getNetworkError(VolleyError error, int requestCode, int requestId);
}
