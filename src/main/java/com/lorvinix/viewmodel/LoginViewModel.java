/*
 * Holds the email and password as MutableLiveData and offers two login paths. getLoginResponse
 * sends both values as user and pass to the repository and returns its LiveData<Boolean>. As a
 * NetworkInterface, the class also parses replies carrying request code 1003, stores the session
 * in GlobalObject and posts "true" or "false" to loginResponseLiveData. onClick disables the
 * tapped view and posts a LoginUser built from the current field values.
 */
package com.lorvinix.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.future.datamanager.DataManager;
import com.lorvinix.MainRepository;
import com.lorvinix.Parser;
import com.lorvinix.model.LoginUser;
import com.lorvinix.utility.Utilities;
import com.lorvinix.volley.Network.NetworkInterface;
import com.jalnevia.filmrise.GlobalObject;

import java.util.HashMap;
import java.util.Map;

public class LoginViewModel extends AndroidViewModel implements NetworkInterface {
    public MutableLiveData<String> emailAddress = new MutableLiveData<>();
    public MutableLiveData<String> password = new MutableLiveData<>();
    private MainRepository mainRepository;

    private MutableLiveData<LoginUser> userMutableLiveData;
    private MutableLiveData<String> loginResponseLiveData = new MutableLiveData<>();

    public LoginViewModel(Application application) {
        super(application);
        if (mainRepository == null)
            mainRepository = MainRepository.getInstance(application);

    }

    /**
     * Creates the LiveData on first call. onClick writes to the field without creating it, so
     * getUser has to have been called before any click.
     */
    public MutableLiveData<LoginUser> getUser() {
        if (userMutableLiveData == null) {
            userMutableLiveData = new MutableLiveData<>();
        }
        return userMutableLiveData;
    }


    public void onClick(View view) {
        // Stops a second tap from posting another LoginUser; nothing in this class enables the
        // view again.
        view.setEnabled(false);
        // Either value is null if the user never set that field.
        LoginUser loginUser = new LoginUser(emailAddress.getValue(), password.getValue());

        userMutableLiveData.setValue(loginUser);

    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        switch (requestCode) {
            // 1003 is the only request code handled; replies with any other code are ignored.
            case 1003:
                String isLoggedIN = parseLoginUserResponse(response);
                if (isLoggedIN != null) {
                    // The progress dialog is closed only on this path, once a parse result exists.
                    Utilities.closeProgressDialog();
                    loginResponseLiveData.setValue(isLoggedIN);
                } else {
                    return;
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void getNetworkError(VolleyError error, int requestcode) {

    }

    /**
     * Returns "true" only when the parser yields a map whose status is "ok". Any other status
     * stores the server's msg, sets uid to 0 and sessionId to "", and returns "false". A null
     * response or a null map stores a fixed message with the same reset.
     */
    private String parseLoginUserResponse(String response) {

        if (response != "" && response != null) {

            Parser parser = new Parser();
            Map<String, String> map = parser.parseLoginInfo(response);


            if (map != null) {
                // Expects a status key in the map; without one, equals is called on null and
                // throws NullPointerException.
                if (map.get("status").equals("ok")) {
                    // The uid must be numeric: "42" becomes 42, and a missing or non-numeric value
                    // throws NumberFormatException.
                    GlobalObject.uid = Integer.parseInt(map.get("uid"));
                    GlobalObject.sessionId = map.get("session-id");
                    GlobalObject.loginMsg = map.get("msg");
                    // The favourites request starts only after uid and sessionId have been stored.
                    GlobalObject.dataManagerObj.getData("", DataManager.KEY_FAVORITES, null);
                } else {
                    GlobalObject.loginMsg = map.get("msg");
                    GlobalObject.uid = 0;
                    GlobalObject.sessionId = "";
                    return "false";
                }
            } else {
                GlobalObject.loginMsg = "Sorry, you cannot be logged in at the moment. Please try again later";
                GlobalObject.uid = 0;
                GlobalObject.sessionId = "";
                return "false";
            }

        } else {
            GlobalObject.loginMsg = "Sorry, you cannot be logged in at the moment. Please try again later";
            GlobalObject.uid = 0;
            GlobalObject.sessionId = "";
            return "false";
        }
        return "true";

    }

    /**
     * Each call builds a new parameter map from the current field values, which may be null, and
     * returns the repository's LiveData for that login.
     */
    public MutableLiveData<Boolean> getLoginResponse() {

        Map<String, String> params = new HashMap<>();
        params.put("user", emailAddress.getValue());
        params.put("pass", password.getValue());

        return mainRepository.getLoginResponse(params);
    }


}
