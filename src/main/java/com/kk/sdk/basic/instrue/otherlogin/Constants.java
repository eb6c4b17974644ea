/*
 * String identifiers for third-party login sources, kept in mixed case exactly as written, such as
 * "TikTok" beside "google".
 */
package com.kk.sdk.basic.instrue.otherlogin;

public class Constants {
    public static final String idGameBox = "idGameBox";
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String LINE = "line";
    public static final String TIKTOK = "TikTok";
    public static final String LiveApp = "LiveApp";
}
