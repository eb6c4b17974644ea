/*
 * Static helpers for the SDK: a per-device id cached in AuthInfo, a country code built from the
 * app locale, a mobile number format check, and a single crash text slot in ACache. The crash
 * handler writes that slot through saveClash, and getClashInfo reads it back.
 */
package com.kk.sdk.steer.instrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.kk.sdk.basic.buffered.ACache;
import com.kk.sdk.basic.data_clzz.AuthInfo;
import com.kk.sdk.basic.instrue.KKPreference;
import com.kk.sdk.basic.instrue.MD5Util;
import com.kk.sdk.steer.entrance.KKBridge;
import com.kk.sdk.steer.instrue.country_code.CountryCodingV2;
import com.kk.sdk.steer.instrue.country_code.CountryUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class KKUtil {


    public static final String UUID_FILE_NAME = "gameUUID.txt";
    public static final String CHECK_MOBILE = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9])|(16[0-9])|(19[0-9]))\\d{8}$";
    //编码格式
    public static final String CHAR_TYPE = "utf-8";

    public static final String NORMAL_ANDROID_ID = "9774d56d682e549c";

    /**
     * Returns the cached AuthInfo id when there is one. Otherwise it joins androidId and then the
     * serial, skipping each one that is empty or equal to its placeholder value, and hashes the
     * result with MD5. If both are skipped it falls back to generateUUID. The result is stored in
     * AuthInfo so later calls reuse it.
     */
    public static String getUUID(Context mContext) {
        String result = "";
        if (TextUtils.isEmpty(AuthInfo.getUuid())) {
            //获取设备序列号
            String hardwareSn = Build.SERIAL;
            //获取android_id
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            StringBuilder sb_gid = new StringBuilder();
            if (!TextUtils.isEmpty(androidId) && !NORMAL_ANDROID_ID.equals(androidId)) sb_gid.append(androidId);
            if (!TextUtils.isEmpty(hardwareSn) && !Build.UNKNOWN.equals(hardwareSn)) sb_gid.append(hardwareSn);

            if (TextUtils.isEmpty(sb_gid.toString())) result = generateUUID();

            else result = MD5Util.toMd5(sb_gid.toString());
            AuthInfo.setUuid(result);
        } else result = AuthInfo.getUuid();

        return result;
    }
    /**
     * The random MD5 is saved under a key that includes the game id, so the fallback id stays the
     * same per game for as long as that preference entry remains.
     */
    private static String generateUUID() {
        String custom_key = UUID_FILE_NAME + "-" + KKBridge.getConfigurator().getGameId();
        if (TextUtils.isEmpty(KKPreference.getInstance().getCustomAppProfile(custom_key))) {
            String md5 = MD5Util.toMd5(UUID.randomUUID().toString());
            KKPreference.getInstance().addCustomAppProfile(custom_key, md5);
            return md5;
        } else return KKPreference.getInstance().getCustomAppProfile(custom_key);
    }

    /**
     * The area code comes from CountryUtils and is empty when the region is not in its table;
     * nation is the country name shown in US English, and defCountry is the name in the default
     * locale.
     */
    public static CountryCodingV2 createCurrentCountryCode() {
        final Locale mLocale = LanguageUtils.getAppContextLanguage();

        String areaCode = CountryUtils.getCountryCodeByRegion(mLocale);
        String defCountry = mLocale.getDisplayCountry();
        String nation = mLocale.getDisplayCountry(Locale.US);
        String country = mLocale.getCountry();
        return new CountryCodingV2(areaCode, country, nation, defCountry, "", "", null);
    }

    //判断手机号码
    public static boolean checkMobile(String numbers) {
        // Matches exactly 11 digits: a 1, then a second digit from 3 to 9, then eight more digits.
        // The pattern is compiled again on each call.
        return Pattern.compile(CHECK_MOBILE).matcher(numbers).matches();
    }
    public static final String CrashSave = "WuYiUtil_CrashSave";

    /**
     * Overwrites any earlier entry, so only the latest crash text is kept.
     */
    public static void saveClash(String info) {
        ACache.get().put(CrashSave, info);
    }

    public static String getClashInfo() {
        return ACache.get().getAsString(CrashSave);
    }

}
