/*
 * Bindable account state for data binding: user name, uid, whether login is enabled, and whether
 * to show a register or login prompt. When login is enabled, updateFields derives the name and the
 * prompt from uid. It runs in the constructor and in setUid, and each setter it calls fires a
 * change notification.
 */
package com.lorvinix.model;

import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.GlobalObject;

/**
 * Bindable model. The setters notify with the BR ids of these properties.
 */
public class MoreDetails extends BaseObservable {

    private String userName;
    private int uid;
    private boolean isLoginEnabled=false;
    private boolean isShowRegLog;
    /**
     * The passed userName only survives when login is disabled; otherwise updateFields replaces
     * it, and its setters fire change notifications during construction.
     */
    public MoreDetails(String userName, int uid, boolean isLoginEnabled) {
        this.userName = userName;
        this.uid = uid;
        this.isLoginEnabled = isLoginEnabled;
        Log.i("TAG", "MoreDetails: ");
        updateFields();
    }

    public void setShowRegLog(boolean showRegLog) {
        isShowRegLog = showRegLog;
        notifyPropertyChanged(BR.isShowRegLog);
    }

    @Bindable
    public boolean getIsShowRegLog() {
        return isShowRegLog;
    }

    @Bindable
    public boolean getIsLoginEnabled() {
        return isLoginEnabled;
    }

    /**
     * Does not re-run updateFields, so the name and the prompt stay unchanged until setUid is
     * called.
     */
    public void setIsLoginEnabled(boolean loginEnabled) {
        isLoginEnabled = loginEnabled;
        notifyPropertyChanged(BR.isLoginEnabled);
    }

    @Bindable
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        notifyPropertyChanged(BR.userName);
    }
    @Bindable
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
        notifyPropertyChanged(BR.uid);
        updateFields();
    }

    /**
     * With login disabled nothing changes. Example: uid 42 gives GlobalObject.uname and no prompt;
     * uid 0 gives Guest and shows the prompt.
     */
    private void updateFields() {
        if (isLoginEnabled) {
            if (uid != 0) {
                setShowRegLog(false);
                setUserName(GlobalObject.uname);
            } else {
                setUserName("Guest");
                setShowRegLog(true);
            }
        }
    }
}
