package com.kk.sdk.basic.instrue

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.example.game.network.ext.AppGlobals
import com.google.gson.Gson
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.setting.Settings
import com.kk.sdk.basic.union.UnionContext
import java.util.TreeMap

open class JueParamDecrypt {

    protected open val source: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    open fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> {
        val gson = Gson()
        val map = mutableMapOf<String, Any>()
        map.putAll(param)

        val rand = (Math.random() * 10).toInt()

        // Key order is ascending for an even rand and descending for an odd one
        val sortyMap = TreeMap<String, String>(Comparator { o1, o2 ->
            val r1 = o1 ?: ""
            val r2 = o2 ?: ""
            if (rand % 2 == 0) r1.compareTo(r2) else r2.compareTo(r1)
        })
        sortyMap["rand"] = rand.toString()
        sortyMap["aps"] = Settings.getInstance().gameId
      val uuid = DeviceUtil.getUUID(AppGlobals.getContext())
        sortyMap["device"] = uuid
        val uniqueDeviceId = DeviceUtils.getUniqueDeviceId()

        sortyMap["idfa"] = uniqueDeviceId

        if (url == "/kkapprove" || url == "/kkauthenticate") {
            val oaid = DeviceUtils.getUniqueDeviceId()
            map["onlyident"] = oaid
        }
        sortyMap["game"] = Settings.getInstance().gameId ?: ""

        sortyMap["isPhone"] = if (PhoneUtils.isPhone()) "1" else "0"
        sortyMap["imei"] = DeviceUtil.getUUID(AppGlobals.getContext())

        val brand = if (TextUtils.isEmpty(Build.BRAND)) "" else Build.BRAND
        sortyMap["phoneModel"] = brand
        var model = if (TextUtils.isEmpty(Build.MODEL)) "" else Build.MODEL
        sortyMap["model"] = model
        var androidVersion = Build.VERSION.SDK_INT
        sortyMap["androidVersion"] = androidVersion.toString()
        var sdkVersion = AppInfo.gameVersion(UnionContext.getContext())
        sortyMap["sdkVersion"] = sdkVersion

        sortyMap["key"] = Settings.getInstance().gameKey
        sortyMap["action"] = url
        sortyMap["encrypt"] = "1"

        sortyMap["uid"] = AuthInfo.getUserid()
        sortyMap["token"] = AuthInfo.getToken()

        map.forEach { (key, value) ->
            sortyMap[key] = value.toString()
        }

        sortyMap["time"] = (System.currentTimeMillis() / 1000).toString()
        var signBuilder = StringBuilder()
        sortyMap.values.forEach {
            signBuilder.append(it)
        }
        var sign = Base64.encodeToString(signBuilder.toString().toByteArray(), Base64.DEFAULT).replace("\n", "")

        sortyMap.remove("action")
        sortyMap.remove("key")
        sortyMap.remove("game")
        val json = gson.toJson(sortyMap)

        var encrypt = ""
        try {
            var p1 = MD5Util.toMd5(Settings.getInstance().gameId)
            if (p1.length > 24) {
                encrypt = ApiCrypter.encrypt(
                    json,
                    MD5Util.toMd5(Settings.getInstance().gameKey),
                    p1.substring(5, 24)
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        var value = LinkedHashMap<String, Any>()
        value.putAll(
            mapOf(
                generateKey("g") to Settings.getInstance().gameId,
                generateKey("s") to MD5Util.toMd5(sign),
                generateKey("d") to encrypt
            )
        )
        return value
    }

    // Game id, then a shuffled random string with the tag at a random position, then that position
    protected open fun generateKey(tag: String): String {
        val keyBuilder = StringBuilder(Settings.getInstance().gameId)
         var r1 = (2..8).random()
        var buildKey = source.toMutableList().shuffled().subList(0, r1).joinToString("")
        var index = (0..<r1).random()

        var tmp = buildKey.reversed().map { it.toString() }.toMutableList()
        tmp[index] = tag

        keyBuilder.append(
            tmp.joinToString("").reversed()
        )
        keyBuilder.append(index)

        return keyBuilder.toString()
    }
}
