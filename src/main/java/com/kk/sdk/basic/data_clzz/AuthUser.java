package com.kk.sdk.basic.data_clzz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A logged-in account, as the login paths answer it and as it is saved; the game gets it as JSON.
 */
public class AuthUser {
    private String user;
    private String token;
    private String userid;
    private long lastLogInTime;
    /** How the user logged in. */
    public String mLogInType;

    public String getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public long getLastLogInTime() {
        return lastLogInTime;
    }

    public void setLastLogInTime(long lastLogInTime) {
        this.lastLogInTime = lastLogInTime;
    }

    /** The accounts, the latest login first. */
    public static List<AuthUser> order(List<AuthUser> users) {
        List<AuthUser> ordered = new ArrayList<>(users);
        Collections.sort(ordered, Comparator.comparingLong(AuthUser::getLastLogInTime).reversed());
        return ordered;
    }

    /** The account's name: the saved accounts list it, and an account is saved once per name. */
    @Override
    public String toString() {
        return user;
    }
}
