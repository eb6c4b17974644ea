/*
 * Server path constants plus three helpers that build full page URLs. Each path starts with a
 * slash and most carry a "/kk" prefix written out in full; the payment, callback, conversion and
 * evaluate paths do not. serviceIdeal, policyIdeal and registerProtocol each pass a page path
 * through Settings.urlWrapper and append a game query parameter holding the current game id,
 * reading the Settings singleton at call time.
 */
package com.kk.sdk.basic.setting;

public class ApiPath {

    /**
     * Paths for account, payment, messaging and gift features.
     */
    public static final String TOKEN = "/kkidentifier";

    /**
     * Ends in .html, like POLICY and REGISTER_PROTOCOL, and is used by the URL helpers below.
     */
    public static final String SERVICE = "/kkserving.html";
    public static final String REGISTER_PROTOCOL = "/kkregistration.html";
    public static final String EDIT_PWD = "/kkeditPwd";
    public static final String EDIT_PWD_INFO = "/kkeditPwdInfo";
    public static final String PAY_MAIN = "/kkpayMain";
    public static final String PAY_ADD = "/kkpayAddNew";
    public static final String POLICY = "/kkpolicy.html";
    /**
     * Holds the shared prefix, but the other constants spell it out rather than building on it.
     */
    private static final String suffix = "/kk";
    public static final String TOURIST = "/kkvisitor";
    public static final String SMS = "/kksendmobile";
    public static final String PAYMENTS = "/kkpaylists";
    /**
     * Same value as MOBILE_BIND, so both names resolve to one path; changing either one leaves the
     * other as it was.
     */
    public static final String BIND = "/kkbinding";
    public static final String TRANS_FER_PAY_LIST = "/kktranPayList";
    public static final String GIFT_PACKAGE = "/kkgiftcode";
    public static final String ROLE = "/kkpart";
    public static final String RESETS = "/kkrechange";
    public static final String GIFT = "/kkpack";
    public static final String USER_DELETE = "/kkuserDe";
    public static final String edit_Account = "/kkeditAcc";
    public static final String SYSTEM_MESSAGE_LIST = "/kksysMeList";
    public static final String QUESTION_LIST = "/kkservingQuList";
    public static final String MENU_READ = "/kkmenuRe";
    public static final String ACCOUNT_THIRD = "/kkaccountThird";


    /**
     * Paths for authorization and the customer-service work-order, chat and question features.
     */
    public static final String AUTHORIZE = "/kkauthenticate";
    public static final String AUTH = "/kkapprove";
    public static final String SERVICE_LIST = "/kkservingMainList";
    public static final String PACKAGE_GAME_BANNER = "/kkgameBanner";
    public static final String SERVICE_WORK_ORDER_ADD = "/kkservingWorkOrAdd";
    public static final String SERVICE_WORK_ORDER_LIST = "/kkservingWoOrList";
    public static final String SERVICE_QUESTION_INFO = "/kkservingQuInfo";
    public static final String SERVICE_WORK_ORDER_CHAT_INFO = "/kkservingWoOrChInfo";
    public static final String SERVICE_WORK_ORDER_CHAT_ADD = "/kkservingWoOrChAdd";
    public static final String SERVICE_WORK_ORDER_CHAT_STATE = "/kkservingWoOrChState";
    /**
     * The HISTORY and plain LIST chat paths differ only in their Pre and Next endings.
     */
    public static final String SERVICE_WORK_ORDER_CHAT_LIST_HISTORY = "/kkservingWoOrChListPre";
    public static final String SERVICE_WORK_ORDER_CHAT_LIST = "/kkservingWoOrChListNext";
    public static final String SERVICE_QUESTION_SEARCH = "/kkservingQuSearch";
    public static final String SERVICE_QUESTION_INFO_OPERATE = "/kkservingQuInfoOperate";
    public static final String ACCOUNT_LIST = "/kkaccountList";
    public static final String USER_MAIN_CENTER = "/kkuserMainList";


    /**
     * API and API_NEW are separate configuration paths that must not be confused.
     */
    public static final String API = "/kkconfiguration";
    public static final String API_NEW = "/kknewsconfiguration";
    /**
     * The three callback paths are full .html routes under their own roots, with no "/kk" prefix.
     */
    public static final String callback_v1 = "/callback/gopay/type/orders.html";
    public static final String callback_v2 = "/callbacks/gopay/type/orders.html";
    public static final String callback_new = "/callbacknew/kkgooglepay/type/orders.html";
    public static final String register = "/kkenrolment";
    public static final String CARD = "/kkidentity";
    public static final String IMAGES_UPLOAD = "/kkimagesUpload";
    public static final String error = "/kkerrors";
    public static final String WEBSITE = "/kknetsite";
    public static final String ACCESS = "/kkaccept";
    public static final String LOGIN = "/kkland";
    public static final String MOBILE = "/kkphone";
    public static final String config = "/kkdeploy";
    public static final String MOBILE_BIND = "/kkbinding";
    public static final String LOGIN_THIRD = "/kkthird";

    /**
     * Payment order paths without the "/kk" prefix; PAY_ORDER extends PAYING_TO_ORDER.
     */
    public static final String PAYING_TO_ORDER = "/pay";
    public static final String PAY_ORDER = "/pay/order";
    public static final String PAY_RATE = "/kkpayRa";

    /**
     * Ends with a question mark, so text concatenated to it lands in the query part;
     * CONVERSION_HTML is the page form.
     */
    public static final String CONVERSION = "/conversion?";

    public static final String CONVERSION_HTML = "/conversion.html";
    public static final String EVALUATE_INDEX = "/evaluate/index";
    public static final String EVALUATE_INDEX_HTML = "/evaluate/index.html";

    /**
     * 客服页面地址：kkserving.html?game=gameId
     */
    public static String serviceIdeal() {
        // Whatever urlWrapper returns for SERVICE, then "?game=" and the game id, e.g. a game id
        // of 1001 gives a URL ending in "?game=1001".
        return Settings.getInstance().urlWrapper(SERVICE) + "?game=" + Settings.getInstance().getGameId();
    }

    /**
     * 隐私政策页面地址：kkpolicy.html?game=gameId
     */
    public static String policyIdeal() {
        // Built the same way from POLICY; any query already in the wrapped URL would be followed
        // by a second "?".
        return Settings.getInstance().urlWrapper(POLICY) + "?game=" + Settings.getInstance().getGameId() ;
    }

    /**
     * 注册协议页面地址：kkregistration.html?game=gameId
     */
    public static String registerProtocol() {
        // Built the same way from REGISTER_PROTOCOL.
        return Settings.getInstance().urlWrapper(REGISTER_PROTOCOL) + "?game=" + Settings.getInstance().getGameId();
    }
}
