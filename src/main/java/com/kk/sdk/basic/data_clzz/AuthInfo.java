/*
 * Keeps the signed-in user and a list of past accounts. It backs both with KKPreference key-value
 * storage and an in-memory AuthInfoHolder. saveLogInUser sets the holder first, then either clears
 * the stored user or saves it as JSON and merges it into the account list. getToken and getUserid
 * call isLoginOut first, which reloads the holder from the stored JSON when it is empty, so a
 * saved login survives a restart. getUsername and getLogInUser read only the holder and skip that
 * reload.
 */
package com.kk.sdk.basic.data_clzz;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.kk.sdk.basic.instrue.KKPreference;

import ikidou.reflect.TypeBuilder;

import java.util.ArrayList;
import java.util.List;

public class AuthInfo {
    private static final String TAG = "AuthInfo";
    private static final String UUID = "uuid";
    private static final String ACCOUNT = "account";
    private static final String LOG_IN_USER = "AuthUser";
    //请求接口情没有token
    public static final String USER_OUT_OF_TOKEN = "user_out_of_token";
    public static final int REQUEST_HTTP_RESULT_CODE_400 = 400;

    /**
     * 用户通行证
     */
    public static void setUuid(String uuid) {
        // A null uuid leaves the stored value untouched, so this method cannot clear it.
        if (uuid == null) {
            return;
        }
        KKPreference.getInstance().addCustomAppProfile(UUID, uuid);
    }

    public static String getUuid() {
        return KKPreference.getInstance().getCustomAppProfile(UUID);
    }

    /**
     * 返回游戏 username
     */
    public static String getUsername() {
        // Reads the holder directly, without the reload done by isLoginOut, so before any reload
        // this returns an empty string even when a user is saved.
        AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
        if (user == null) {
            return "";
        } else {
            return user.getUser();
        }
    }

    public static String getToken() {
        // Calling isLoginOut here triggers the lazy reload from storage, so the holder check below
        // can see a restored user.
        if (isLoginOut()) {
            return "";
        }
        AuthUser user = AuthInfoHolder.getInstance().getLogInUser();
        if (user == null) {
            return "";
        }
        return user.getToken();
    }

    public static String getUserid() {
        if (isLoginOut()) {
            return "";
        }
        AuthUser authUser = AuthInfoHolder.getInstance().getLogInUser();
        if (authUser == null) {
            return "";
        }
        return authUser.getUserid();
    }

    public static void exitLogin() {
        saveLogInUser(null);
    }

    private static void setAccount(AuthUser user) {
        if (user == null) {
            return;
        }
        // Copies the stored list so it can be edited and then written back whole.
        List<AuthUser> userList = new ArrayList<>(AuthInfo.getAccountList());
        // The login time is stamped before the list is saved, so the stored entry carries the time
        // of this save.
        user.setLastLogInTime(System.currentTimeMillis());

        int index = -1;
        for (int i = 0; i < userList.size(); i++) {
            // Two entries count as the same account when their toString() values are equal; the
            // first match is replaced in place, otherwise the user is appended.
            if (userList.get(i).toString().equals(user.toString())) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            userList.set(index, user);
        } else {
            userList.add(user);
        }

        Log.d(TAG, "setAccount: " + userList.size() + " accounts");
        // The whole list passes through AuthUser.order before it is stored as JSON.
        KKPreference.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(userList)));
    }

    public static void setAccounts(List<AuthUser> user) {
        // Replaces the stored list outright, with no merging and no timestamp change.
        List<AuthUser> userList = new ArrayList<>(user);
        KKPreference.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(userList)));
    }

    public static List<AuthUser> getAccountList() {
        List<AuthUser> data = new ArrayList<>();
        String json = KKPreference.getInstance().getCustomAppProfile(ACCOUNT);
        // A parse failure or a null result yields an empty list, so callers never receive null.
        try {
            List<AuthUser> userList = GsonUtils.fromJson(json, TypeBuilder
                    .newInstance(List.class)
                    .beginSubType(AuthUser.class)
                    .endSubType()
                    .build());

            if (userList != null) data.addAll(userList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 设置登陆通行证
     */
    public static void saveLogInUser(AuthUser user) {
        // The holder is set before the check, so the check reflects the value just passed in; a
        // null user clears the stored login by writing an empty string.
        AuthInfoHolder.getInstance().setLogInUser(user);
        if (AuthInfoHolder.getInstance().getLogInUser() == null) {
            //退出登录时，清空已保存的登录用户
            KKPreference.getInstance().addCustomAppProfile(LOG_IN_USER, "");
        } else {
            if (user != null) {
                setAccount(user);
            }
            // The stored login uses the same JSON form that isLoginOut parses back.
            KKPreference.getInstance().addCustomAppProfile(LOG_IN_USER, GsonUtils.toJson(user));
        }
    }

    /**
     * 获取当前登录用户信息
     *
     * @return AuthUser
     */
    public static AuthUser getLogInUser() {
        return AuthInfoHolder.getInstance().getLogInUser();
    }

    /**
     * 判断当前用户是都已经退出登录
     *
     * @return true 退出登录
     */
    public static boolean isLoginOut() {
        // The stored JSON is parsed only when the holder is empty; if parsing throws or gives
        // null, the holder stays empty and true is returned.
        if (AuthInfoHolder.getInstance().getLogInUser() == null) {
            String json = KKPreference.getInstance().getCustomAppProfile(LOG_IN_USER);
            try {
                AuthInfoHolder.getInstance().setLogInUser(GsonUtils.fromJson(json, AuthUser.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AuthInfoHolder.getInstance().getLogInUser() == null;
    }
}
