package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.LoginUser;

import java.util.HashMap;
import java.util.Map;

/**
 * name, emailAddress and password hold the current form input; a tap on register publishes them
 * on getUser() for the screen to check.
 */
public class RegistrationViewModel extends AndroidViewModel {
    public MutableLiveData<String> name = new MutableLiveData<>();
    public MutableLiveData<String> emailAddress = new MutableLiveData<>();
    public MutableLiveData<String> password = new MutableLiveData<>();
    private MainRepository mainRepository;

    private MutableLiveData<LoginUser> userMutableLiveData;

    public RegistrationViewModel(Application application) {
        super(application);
        mainRepository = MainRepository.getInstance(application);
    }

    public MutableLiveData<LoginUser> getUser() {
        if (userMutableLiveData == null) {
            userMutableLiveData = new MutableLiveData<>();
        }
        return userMutableLiveData;
    }

    public void onClick() {
        getUser().setValue(new LoginUser(name.getValue(), emailAddress.getValue(), password.getValue()));
    }

    /**
     * Sends the form to the server: "ok" once the account is created, else the server's message.
     */
    public MutableLiveData<String> getRegistrationResponse() {
        Map<String, String> params = new HashMap<>();
        params.put("name", name.getValue());
        params.put("user", emailAddress.getValue());
        params.put("pass", password.getValue());

        return mainRepository.getRegistrationResponse(params);
    }
}
