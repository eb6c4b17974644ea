/*
 * Holds the SDK's network and game configuration in one lazily created singleton, keyed by
 * SettingKeys in a private map. Callers first chain the public with* setters, then call
 * configure(). On its first run, configure() fills in the game id, key and base URL, decrypting
 * the URL from the app's stored values. Every call then pushes the base URL, interceptors, cookie
 * jar, loading layout, waiting message and URL and parameter hooks into FuelHelper. Getters read
 * the map and fall back to AppInfo values or resource defaults when a key is missing.
 */
package com.kk.sdk.basic.setting

import android.content.Context
import android.util.ArrayMap
import com.blankj.utilcode.util.AppUtils
import com.example.game.network.callback.ParamsEncrypt
import com.example.game.network.callback.UrlWrapper
import com.example.game.network.cookie.JsCookieStore
import com.example.game.network.fuel_helper.FuelHelper
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.ApiEntity
import com.kk.sdk.basic.instrue.ApiCrypter
import com.kk.sdk.basic.instrue.AppInfo
import com.kk.sdk.basic.instrue.GameConfigBean
import com.kk.sdk.basic.instrue.GameConfigHolder
import com.kk.sdk.basic.instrue.JueParamDecrypt
import com.kk.sdk.basic.instrue.KKPreference
import com.kk.sdk.basic.instrue.MD5Util
import com.kk.sdk.basic.instrue.MenuButtonReadSatuWrapper
import com.kk.sdk.basic.union.UnionContext
import okhttp3.CookieJar
import okhttp3.Interceptor
import java.io.File

/**
 * 框架配置管理
 */
class Settings private constructor() {
    /**
     * Optional custom parameter encrypter. The encryption hook set up in configure() reads it on
     * every request, so a later change still applies.
     */
    private var mDecrypt: JueParamDecrypt? = null
    companion object {

        @JvmStatic
        fun getInstance() = settings

        private val settings by lazy { Settings() }
    }

    /**
     * Values are stored untyped. Each getter casts back to the type its setter stored, so storing
     * another type under a key fails at that getter.
     */
    private val mConfigs = ArrayMap<Any, Any>()

    /**
     * Grows with every withInterceptor/withInterceptors call and keeps duplicates. The same list
     * instance is stored under ApiInterceptor.
     */
    private val apiInterceptors = ArrayList<Interceptor>()

    private fun checkConfiguration() {
        if (!(mConfigs[SettingKeys.CONFIG_READY] as Boolean? ?: false)) {
            throw RuntimeException("Configuration is not ready,call configure")
        }
    }

    private fun withGameId(gameId: String) = apply {
        mConfigs[SettingKeys.GameId] = gameId
    }

    private fun withGameKey(gameKey: String) = apply {
        mConfigs[SettingKeys.GameKey] = gameKey
    }

fun withInitReFreshToken(mInitReFreshToken: Boolean) = apply {
    mConfigs[SettingKeys.InitReFreshToken] = mInitReFreshToken
}
    fun withReFreshTokenOver(mReFreshTokenOver: Boolean) = apply {
        mConfigs[SettingKeys.ReFreshTokenOver] = mReFreshTokenOver
    }
    private fun withGameBaseUrlCrypt(gameBaseUrl: String) = apply {
        mConfigs[SettingKeys.GameBaseUrlCrypt] = gameBaseUrl
    }

    private fun withGameBaseUrl(gameBaseUrl: String) = apply {
        mConfigs[SettingKeys.GameBaseUrl] = gameBaseUrl
    }

    fun withGameApiUrl(gameApiUrl: ApiEntity) = apply {
        mConfigs[SettingKeys.GameApiUrl] = gameApiUrl
    }

    /**
     * Puts the bean into GameConfigHolder as well as this map, so both hold the same object.
     */
    fun withGameBackground(gameBackground: GameConfigBean) = apply {
        GameConfigHolder.getInstance().config = gameBackground
        mConfigs[SettingKeys.GameBackground] = gameBackground
    }

    fun withGameMsgRead(mWrapper: MenuButtonReadSatuWrapper) = apply {
        mConfigs[SettingKeys.GameMsgRead] = mWrapper
    }

    fun withInterceptor(interceptor: Interceptor) = apply {
        apiInterceptors.add(interceptor)
        mConfigs[SettingKeys.ApiInterceptor] = apiInterceptors
    }

    fun withInterceptors(vararg interceptors: Interceptor) = apply {
        interceptors.forEach {
            apiInterceptors.add(it)
        }
        mConfigs[SettingKeys.ApiInterceptor] = apiInterceptors
    }

    fun withLoadingLayoutId(layoutId: Int) = apply {
        mConfigs[SettingKeys.GameLoadingLayout] = layoutId
    }

    fun withRequestWaitingMsgId(requestWaitingMsgId: Int) = apply {
        mConfigs[SettingKeys.GameRequestWaiting] = requestWaitingMsgId
    }

    /**
     * The defaults and the ready flag are set only once. The FuelHelper setup below runs on every
     * call, using the values current at that moment. Interceptors are copied into an array here,
     * so any added later reach FuelHelper only after configure() runs again.
     */
    fun configure() {
        if (isReady().not()) {
            onDefaultConfigure()
            mConfigs[SettingKeys.CONFIG_READY] = true
        }
        FuelHelper.getInstance().withBaseUrl(baseUrl)
                .withInterceptors(*interceptors.toTypedArray())
                .withCookieJar(cookieJar())
                .withLoaderLayout(loadingLayoutId)
                .withDataMsg(UnionContext.getContext().getString(requestWaitingMsgId))
                .setUrlWrapper(UrlWrapper { url -> urlWrapper(url) })
                .setParamsEncrypt(ParamsEncrypt { url, param ->  mDecrypt?.onEncrypt(url,param)
                        ?: JueParamDecrypt().onEncrypt(url, param)
                })
    }


    fun setGameParamDecrypt(decrypt: JueParamDecrypt?)= apply {
        mDecrypt=decrypt
    }
    /**
     * Returns false until configure() has run at least once.
     */
    fun isReady() = mConfigs[SettingKeys.CONFIG_READY] as Boolean? ?: false

    /**
     * Copies the id and key, falling back to AppInfo, into the map so later reads keep these
     * values. The crypt string is stored before it is decrypted, and both steps see the same
     * value.
     */
    private fun onDefaultConfigure() {
        withGameId(gameId)
                .withGameKey(gameKey)
                .withGameBaseUrlCrypt(baseUrlCrypt).withGameBaseUrl(getBaseUrl(baseUrlCrypt))
    }

    /**
     * Uses the reversed MD5 of the game id as the second argument. The third argument is
     * characters 12 through 27 of the reversed MD5 of the game key, 16 characters in all. A digest
     * shorter than 28 characters makes substring throw.
     */
    private fun getBaseUrl(urlCrypt: String): String {
        val md5Id = StringBuilder(MD5Util.toMd5(gameId)).reverse().toString()
        val md5Key = StringBuilder(MD5Util.toMd5(gameKey)).reverse().toString().substring(12, 28)
        return ApiCrypter.decrypt(urlCrypt, md5Id, md5Key)
    }

    /**
     * The cast to T is unchecked. A wrong stored type only fails where the result is used as T.
     */
    private fun <T> getConfiguration(key: Any): T? {
        return if (mConfigs[key] == null) null else mConfigs[key] as T?
    }

    private val loadingLayoutId: Int
        get() = getConfiguration(SettingKeys.GameLoadingLayout)
                ?: R.layout.g_baes_july_load_view

    private val requestWaitingMsgId: Int
        get() = getConfiguration(SettingKeys.GameRequestWaiting)
                ?: R.string.g_base_state_layout_no_data


    val gameBackground: GameConfigBean?
        get() = getConfiguration(SettingKeys.GameBackground)

    val gameReadSatu: MenuButtonReadSatuWrapper?
        get() = getConfiguration(SettingKeys.GameMsgRead)


    /**
     * After configure() has run, the stored URL is always used. Before that, the URL is decrypted
     * from AppInfo on each read.
     */
    private val baseUrl: String
        get() = (mConfigs[SettingKeys.GameBaseUrl] ?: onBaseUrl()) as String

    val initReFreshToken: Boolean
        get() = (mConfigs[SettingKeys.InitReFreshToken] ?: false) as Boolean

    val reFreshTokenOver: Boolean
        get() = (mConfigs[SettingKeys.ReFreshTokenOver] ?: false) as Boolean

    private fun onBaseUrl(): String {
        return getBaseUrl(AppInfo.baseUrlCrypt(UnionContext.getContext()))
    }

    val gameApiUrl: ApiEntity?
        get() = getConfiguration(SettingKeys.GameApiUrl)

    /**
     * Plain concatenation with no separator added. For example, entity.url "api/" and url
     * "user/login" give "api/user/login". Without an ApiEntity the URL is returned unchanged.
     */
    fun urlWrapper(url: String): String {
        val entity = gameApiUrl
        return if (entity != null) {
            entity.url + url
        } else url
    }

    private val interceptors: List<Interceptor>
        get() = (mConfigs[SettingKeys.ApiInterceptor] ?: emptyList<Interceptor>()) as List<Interceptor>

    val gameKey: String
        get() = (mConfigs[SettingKeys.GameKey] ?: AppInfo.gameKey(UnionContext.getContext())) as String

    val gameId: String
        get() = (mConfigs[SettingKeys.GameId] ?: AppInfo.gameId(UnionContext.getContext())) as String

    private val baseUrlCrypt: String
        private get() = (mConfigs[SettingKeys.GameBaseUrlCrypt]
                ?: AppInfo.baseUrlCrypt(UnionContext.getContext())) as String

    fun getCheckBoxAppInstalled(context: Context): Boolean = AppUtils.isAppInstalled(AppInfo.boxPackageName(context))

    /**
     * When no jar is stored under COOKIEJAR, each call builds a new JsCookieStore on a "SevenW"
     * folder in the external cache directory.
     */
    fun cookieJar(): CookieJar =
            (mConfigs[SettingKeys.COOKIEJAR] ?: JsCookieStore(File(UnionContext.getContext().externalCacheDir, "SevenW"))) as CookieJar

    /**
     * Reads true when the flag has never been written.
     */
    fun isFirstLaunched(): Boolean {
        return KKPreference.getInstance().getAppFlag("isFirstLaunched", true)
    }

    fun firstLaunched(isFirstLaunched: Boolean) {
        KKPreference.getInstance().setAppFlag("isFirstLaunched", isFirstLaunched)
    }
}
