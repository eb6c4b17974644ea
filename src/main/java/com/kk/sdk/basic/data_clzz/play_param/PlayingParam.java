/*
 * Carries the parameters of one payment request, which Gson serializes under short JSON names such
 * as changeid, money and role_id. Callers fill it through the positional constructor, or through
 * the default constructor plus setPayType. They then send it as JSON through orderInfo, or as a
 * flat string map through toMap, which reparses that JSON. App name, package name, type and source
 * are fixed when the object is built. It also keeps one device-wide flag in ACache, shared by
 * every instance, recording whether purchases have been consumed.
 */
package com.kk.sdk.basic.data_clzz.play_param;

import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.kk.sdk.basic.buffered.ACache;
import com.kk.sdk.basic.union.UnionContext;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PlayingParam implements Serializable {
    public static final String TAG = "PlayingParam";

    /**
     * 支付唯一凭证，请保证唯一
     */
    @SerializedName(value = "changeid")
    private String mPayId = "";

    /**
     * 订单号
     */
    @SerializedName(value = "order")
    private String mOrder = "";

    /**
     * 支付方式
     */
    @SerializedName(value = "pay")
    private String mPayType = "";

    /**
     * 支付金额，如：100元，格式为 100.00
     */
    @SerializedName(value = "money")
    private String mMoney = "";

    /**
     * 用户等级
     */
    @SerializedName(value = "level")
    private String mLevel = "";

    /**
     * 角色名称
     */
    @SerializedName(value = "rolename")
    private String mRoleName = "";

    /**
     * 角色id
     */
    @SerializedName(value = "role_id")
    private String mRoleId = "";

    /**
     * 服务器
     */
    @SerializedName(value = "server")
    private String mServer = "";

    /**
     * 上报服务器需要
     */
    @SerializedName(value = "info")
    private String mInfo = "";

    /**
     * 拓展参数
     */
    @SerializedName(value = "ext")
    private String mExt = "";

    /**
     * 用户ID
     */
    @SerializedName(value = "uid")
    private String mUId = "";

    @SerializedName(value = "token")
    private String mToken = "";

    /**
     * 应用名称
     */
    @SerializedName(value = "appname")
    private final String mAppName = AppUtils.getAppName();

    /**
     * 平台类型
     */
    @SerializedName(value = "type")
    private final String mType = "android";

    /**
     * 应用包名
     */
    @SerializedName(value = "desc")
    private final String mDesc = UnionContext.getContext().getPackageName();

    /**
     * 来源
     */
    @SerializedName(value = "source")
    private final String mSource = "android";

    /**
     * 游戏服务器订单匹配，只查历史订单
     */
    @SerializedName(value = "onlyQueryHistory")
    private boolean mOnlyQueryHistory = false;

    /**
     * Leaves every string field empty and onlyQueryHistory false; afterwards only the pay type can
     * be changed, through setPayType.
     */
    public PlayingParam() {
    }

    /**
     * Arguments are positional, so a changed order silently swaps fields.
     */
    public PlayingParam(String changeid, String mOrder, String pay, String money, String level,
                        String rolename, String roleId, String info, String ext, String server, String uid, String token, boolean onlyQueryHistory) {
        this.mPayId = changeid;
        this.mOrder = mOrder;
        this.mPayType = pay;
        this.mMoney = money;
        this.mLevel = level;
        this.mRoleName = rolename;
        this.mRoleId = roleId;
        this.mInfo = info;
        this.mExt = ext;
        this.mServer = server;
        this.mUId = uid;
        this.mToken = token;
        this.mOnlyQueryHistory = onlyQueryHistory;
    }

    public String getPayId() {
        // Most string getters map null to an empty string; getExt, getUId, getToken and getPayType
        // return the field as is and can return null after the positional constructor is given
        // null.
        return mPayId == null ? "" : mPayId;
    }

    public String getOrder() {
        return mOrder == null ? "" : mOrder;
    }

    public String getType() {
        return mType;
    }

    public boolean isOnlyQueryHistory() {
        return mOnlyQueryHistory;
    }

    public String getSource() {
        return mSource;
    }

    public String getPayType() {
        return mPayType;
    }

    public void setPayType(String payType) {
        this.mPayType = payType;
    }

    public String getMoney() {
        return mMoney == null ? "" : mMoney;
    }

    public String getLevel() {
        return mLevel == null ? "" : mLevel;
    }

    public String getRoleName() {
        return mRoleName == null ? "" : mRoleName;
    }

    public String getRoleId() {
        return mRoleId == null ? "" : mRoleId;
    }

    public String getServer() {
        return mServer == null ? "" : mServer;
    }

    public String getInfo() {
        return mInfo == null ? "" : mInfo;
    }

    public String getExt() {
        return mExt;
    }

    public String getUId() {
        return mUId;
    }

    public String getToken() {
        return mToken;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDesc() {
        return mDesc;
    }

    public String orderInfo() {
        // Uses the SerializedName keys, so the JSON holds changeid, order, pay and so on rather
        // than the Java field names.
        return GsonUtils.toJson(this);
    }

    public Map<String, String> toMap() {
        // Builds the map by serializing to JSON and reading it back as string pairs, so each map
        // key is a SerializedName value.
        return toMap(orderInfo());
    }

    private static Map<String, String> toMap(String str) {
        Map<String, String> resultMap = new HashMap<>();
        try {
            Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            // If parsing throws, the empty map is returned instead; Gson reads the
            // onlyQueryHistory boolean as its text form, true or false.
            resultMap.putAll(GsonUtils.<Map<String, String>>fromJson(str, mapType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    public void setIsGooglePayedConsumed(boolean isConsumed) {
        // The write runs on the disk IO executor, so a read made straight after this call may
        // still see the previous value.
        ArchTaskExecutor.getInstance().executeOnDiskIO(() -> {
            ACache.get().put("isGooglePayedAllConsumed", (isConsumed ? "1" : "0"));
        });
    }

    public boolean isGooglePayedAllConsumed() {
        String result = ACache.get().getAsString("isGooglePayedAllConsumed");
        Log.d(TAG, "isGooglePayedAllConsumed: " + result);
        // A missing entry reads as consumed; only the stored text 1 gives true, so 0 gives false.
        return (result == null ? "1" : result).equals("1");
    }
}
