/*
 * Lists the keys under which Settings stores each configuration value in its private map.
 */
package com.kk.sdk.basic.setting

enum class SettingKeys {
    CONFIG_READY,
    GameId,
    GameKey,
    GameBaseUrlCrypt,
    GameBaseUrl,
    GameLoadingLayout,
    GameRequestWaiting,
    GameApiUrl,
    GameBackground,

    GameMsgRead,

    ApiInterceptor,

    COOKIEJAR,

    InitReFreshToken,
    ReFreshTokenOver,
}
