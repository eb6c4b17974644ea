/*
 * Acts as the SDK's single entry point. init configures toasts, screen-size adaptation, MMKV,
 * LitePal, the Twitter and library helpers, emoji, page tracking, HTTP settings and crash
 * collection, in that order. Every step takes the Application from AppGlobals through getContext.
 * The other members return shared singletons for login, update, payment and game-role events, plus
 * the Settings configurator.
 */
package com.kk.sdk.steer.entrance

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.example.litepal.AppGlobals
import com.example.litepal.withKotlin.LitePal
import com.kk.sdk.R
import com.kk.sdk.basic.setting.Settings
import com.kk.sdk.basic.widgets.toasty.Toasty
import com.kk.sdk.path.af_support.KKLibUtil
import com.kk.sdk.path.third_auth.SevenPlayTwitterManager
import com.kk.sdk.steer.auth.proxy.AuthProxy
import com.kk.sdk.steer.dangle.KXF
import com.kk.sdk.steer.https_inter.HttpsInter
import com.kk.sdk.steer.instrue.GameParamDecrypt
import com.kk.sdk.steer.instrue.crash.KKCrashUtils
import com.kk.sdk.steer.page_listen.PageListen
import com.kk.sdk.steer.part.GamePartDelegate
import com.kk.sdk.steer.payment.proxy.PaymentProxy
import com.kk.sdk.steer.ver_req.VerReqProxy
import com.tencent.mmkv.MMKV
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import kotlin.jvm.JvmStatic
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.DefaultAutoAdaptStrategy
import me.jessyan.autosize.onAdaptListener
import me.jessyan.autosize.utils.ScreenUtils
import okhttp3.logging.HttpLoggingInterceptor

object KKBridge {
    /**
     * Set on the first init call, so later calls return at once and setup runs one time per
     * process.
     */
    private var isInit = false

    @JvmStatic
    fun init() {
        if (isInit) return
        isInit = true
        Toasty.Config.getInstance()
            .tintIcon(false)
            .allowQueue(true)
            .setRTL(true)
            .setInfoTextColor(R.color.white)
            .setInfoBgtColor(R.color.cs_line)
            .apply()

        // Screen adaptation is configured here; setBaseOnWidth scales units from the screen width,
        // and font scale is excluded.
        AutoSize.initCompatMultiProcess(getContext())
        AutoSize.checkAndInit(getContext())
        AutoSizeConfig.getInstance()
            .setCustomFragment(true)
            .setAutoAdaptStrategy(DefaultAutoAdaptStrategy())
            .setExcludeFontScale(true)
            .setBaseOnWidth(true)
            .setOnAdaptListener(object : onAdaptListener {
                override fun onAdaptBefore(target: Any?, activity: Activity?) {
                    // Re-reads the screen size before each adaptation, so width (index 0) and
                    // height (index 1) follow later size changes.
                    val screenSize: IntArray = ScreenUtils.getScreenSize(getContext())
                    AutoSizeConfig.getInstance().setScreenWidth(screenSize[0])
                        .setScreenHeight(screenSize[1])
                }

                override fun onAdaptAfter(target: Any?, activity: Activity?) {}
            })
            .getUnitsManager().setSupportDP(true).setSupportSP(true)
        MMKV.initialize(getContext())
        LitePal.initialize()
        SevenPlayTwitterManager.instance.twitterInit()
        KKLibUtil.onInit()

        // Emoji
        EmojiManager.install(GoogleEmojiProvider())

        PageListen.get().initialize()

        // 初始化网络请求
        // 网络日志输出 BODY 级别
        val interceptor = HttpLoggingInterceptor()
        // BODY logs full request and response bodies for every call, in a debuggable app only.
        interceptor.level = if (AppUtils.isAppDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        // Registers HttpsInter together with the logging interceptor, the loader layout, the
        // no-data message and the parameter decrypter on the shared Settings, then applies them.
        getConfigurator()
            .withInterceptors(HttpsInter(), interceptor)
            .withLoadingLayoutId(R.layout.july_loader_layout)
            .withRequestWaitingMsgId(R.string.july_state_layout_no_data)
            .setGameParamDecrypt(GameParamDecrypt())
            .configure()

        // 异常收集
        KKCrashUtils.getInstance().init(getContext())
    }

    @JvmStatic
    fun getConfigurator(): Settings = Settings.getInstance()

    // Kotlin callers read these two as properties.
    val configurator: Settings
        /**
         * The JvmName rename is needed because the property getter would otherwise compile to
         * getConfigurator() and clash with the function above.
         */
        @JvmName("configuratorProp") get() = getConfigurator()

    val context: Application
        /**
         * Renamed for the same reason, to avoid a clash with getContext().
         */
        @JvmName("contextProp") get() = getContext()

    @JvmStatic
    fun getContext(): Application = AppGlobals.getApplication()

    @JvmStatic
    fun addProductConfig(vararg productIds: String) {
    }

    /**
     *  SDK使用：用户登陆注册事件模块代理（单例实现）
     */
    @JvmStatic
    fun userEvent(): AuthProxy = AuthProxy.getInstance()

    /**
     *  SDK使用：更新事件模块代理（单例实现）
     */
    @JvmStatic
    fun updateEvent(): VerReqProxy = VerReqProxy.getInstance()

    /**
     *  SDK使用：支付事件模块代理（单例实现）
     */
    @JvmStatic
    fun onPaying(): PaymentProxy = PaymentProxy.getInstance()

    /**
     *  SDK使用：游戏相关数据回传事件代理（单例实现）
     */
    @JvmStatic
    fun onGameRole(): GamePartDelegate = GamePartDelegate.getInstance()

    fun floatClick(mActivity: Activity, arg: String) {
        // Passes the click straight to the KXF singleton.
        KXF.getInstance().floatClick(mActivity, arg)
    }
}
