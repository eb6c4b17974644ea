/*
 * Lazily created singleton that answers channel questions by comparing the game channel, read
 * through AppInfo for the bridge context, against fixed strings; isEmulator and isOnEmulator are
 * constants.
 */
package com.kk.sdk.steer.instrue;

import com.kk.sdk.basic.instrue.AppInfo;
import com.kk.sdk.steer.entrance.KKBridge;

public class HttpImpl {

    //模拟器判断
    private final int isOnEmulator = -1;
    public boolean isUserInfoHintClosed = false;

    private HttpImpl() {
    }

    /**
     * LazyHolder is loaded on the first call, so the instance is built once without explicit
     * locking.
     */
    public static HttpImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final HttpImpl INSTANCE = new HttpImpl();
    }

    public boolean isAndroidChanel() {
        String gameChanel = AppInfo.gameChanel(KKBridge.getContext());
        if ("android".equals(gameChanel)) return true;
        return false;
    }

    public boolean isGoogleChanel() {
        String wuyi_chanel = AppInfo.gameChanel(KKBridge.getContext());
        if ("Google".equals(wuyi_chanel)) return true;
        return false;
    }

    public int isEmulator() {
        //模拟器检测未启用，固定返回 -1
        return -1;
    }

}
