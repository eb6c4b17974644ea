/*
 * Produces a device identifier and saves it through AuthInfo.setUuid, so later calls return the
 * saved value instead of deriving it again.
 */
package com.kk.sdk.basic.instrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.kk.sdk.basic.data_clzz.AuthInfo;

import java.util.UUID;

public class DeviceUtil {

    public static final String UUID_FILE_NAME = "gameUUID.txt";
    public static final String CHAR_TYPE = "utf-8";
    public static final String NORMAL_ANDROID_ID = "9774d56d682e549c";

    public static String getUUID(Context context) {
        String uuidStr = "";
        // Once a value is saved it takes precedence over every hardware source, so it stays fixed
        // for as long as that storage is kept.
        if (TextUtils.isEmpty(AuthInfo.getUuid())) {
            String device_id = Build.SERIAL;
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            StringBuffer sb = new StringBuffer();
            // ANDROID_ID is skipped when it is empty or equals NORMAL_ANDROID_ID, and the serial
            // is skipped when it is empty or Build.UNKNOWN; whatever remains is concatenated and
            // hashed into 32 hex characters.
            if (!TextUtils.isEmpty(androidId) && !NORMAL_ANDROID_ID.equals(androidId)) {
                sb.append(androidId);
            }
            if (!TextUtils.isEmpty(device_id) && !Build.UNKNOWN.equals(device_id)) {
                sb.append(device_id);
            }
            // Falls back to a random id only when both sources were skipped.
            if (TextUtils.isEmpty(sb.toString())) {
                uuidStr = generateUUID();
            } else {
                uuidStr = MD5Util.toMd5(sb.toString());
            }
            AuthInfo.setUuid(uuidStr);
        } else {
            uuidStr = AuthInfo.getUuid();
        }
        return uuidStr;
    }


    private static String generateUUID() {
        String uuid = "";
        // The key includes the game id, so each game keeps its own random id, created once and
        // then reused.
        String name = UUID_FILE_NAME + "-" + com.kk.sdk.basic.setting.Settings.getInstance().getGameId();

        if (TextUtils.isEmpty(KKPreference.getInstance().getCustomAppProfile(name))) {
            uuid = UUID.randomUUID().toString();

            uuid = MD5Util.toMd5(uuid);
            KKPreference.getInstance().addCustomAppProfile(name, uuid);

        } else {
            uuid = KKPreference.getInstance().getCustomAppProfile(name);
        }
        return uuid;
    }
}
