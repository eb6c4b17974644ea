package com.kk.sdk.basic.data_clzz;

/** The logged-in user while the process lives; AuthInfo saves and restores it. */
public class AuthInfoHolder {
    private static final AuthInfoHolder INSTANCE = new AuthInfoHolder();
    private AuthUser logInUser;

    public static AuthInfoHolder getInstance() {
        return INSTANCE;
    }

    public AuthUser getLogInUser() {
        return logInUser;
    }

    public void setLogInUser(AuthUser logInUser) {
        this.logInUser = logInUser;
    }
}
