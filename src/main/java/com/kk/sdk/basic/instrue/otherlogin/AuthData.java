package com.kk.sdk.basic.instrue.otherlogin;

/**
 * A user signed in with another provider: the provider's id of the user, the provider (one of
 * Constants' keys) and the name the provider gives.
 */
public class AuthData {
    public final String mOpenID;
    public final String mType;
    public final String mNickName;

    public AuthData(String mOpenID, String mType, String mNickName) {
        this.mOpenID = mOpenID;
        this.mType = mType;
        this.mNickName = mNickName;
    }
}
