/*
 * Reads app identity from AppUtils and SDK settings from the application's manifest meta-data, one
 * key per method, looking each value up again on every call.
 */
package com.kk.sdk.basic.instrue;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;

public class AppInfo {

    public static String getPackageName(Context context) {
        return AppUtils.getAppPackageName();
    }

    public static String getAppVersionName(Context context) {
        return AppUtils.getAppVersionName();

    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName();
    }


    public static String gameId(Context context) {
        // Each lookup returns the value under exactly this key name, so the manifest entries must
        // match these spellings, including case.
        return MetaDataUtils.getMetaDataInApp("GameID");
    }
    public static String gameChanel(Context context){
       return MetaDataUtils.getMetaDataInApp("july_CHANNEL");
    }
    public static String gameVersion(Context context){
        return MetaDataUtils.getMetaDataInApp("july_GAME_VERSION");
    }
    public static String gameKey(Context context) {
        return MetaDataUtils.getMetaDataInApp("GameKey");
    }


    public static String boxPackageName(Context context) {
        return MetaDataUtils.getMetaDataInApp("BoxPackageName");
    }

    public static String lineAppId(Context context) {
        return MetaDataUtils.getMetaDataInApp("LineAppId");
    }

    public static String baseUrlCrypt(Context context){
        // Returns the BaseUrl meta-data as stored; no decryption happens here.
        return MetaDataUtils.getMetaDataInApp("BaseUrl");
    }

}
