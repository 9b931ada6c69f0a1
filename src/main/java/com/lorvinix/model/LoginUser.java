/*
 * Holds the credentials typed on a form. The two-argument constructor leaves userName null.
 */
package com.lorvinix.model;

/**
 * The credentials typed on the log-in and registration forms.
 */
public class LoginUser {
    private String userName;
    private String email;
    private String password;

    public LoginUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Delegates first, then adds the name used by registration.
     */
    public LoginUser(String userName, String email, String password) {
        this(email, password);
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
