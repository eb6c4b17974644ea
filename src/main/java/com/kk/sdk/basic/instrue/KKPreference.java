/*
 * Wraps one MMKV store, named by the game key from Settings, in a lazily created singleton that
 * holds string and boolean values.
 */
package com.kk.sdk.basic.instrue;

import com.kk.sdk.basic.setting.Settings;
import com.tencent.mmkv.MMKV;

public final class KKPreference {
    private static class JPlayPreferenceHolder {
        private static final KKPreference mInstance = new KKPreference();
    }

    public static KKPreference getInstance() {
        return JPlayPreferenceHolder.mInstance;
    }

    /**
     * The store opens on the first getInstance call, so by then Settings must hold the game key
     * and MMKV must be initialized.
     */
    private final MMKV mmkv = MMKV.mmkvWithID(Settings.getInstance().getGameKey());

    public void addCustomAppProfile(String fileName, String content) {
        mmkv.encode(fileName, content);
    }

    public String getCustomAppProfile(String fileName) {
        // Missing keys read as an empty string, never null.
        return mmkv.getString(fileName, "");
    }

    public boolean getAppFlag(String flagName, boolean defaultValue) {
        return mmkv.getBoolean(flagName, defaultValue);
    }

    public void setAppFlag(String flagName, boolean value) {
        mmkv.encode(flagName, value);
    }

}
