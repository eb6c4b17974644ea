/*
 * Builds the encrypted request parameters for an API action. onEncrypt merges the caller's
 * parameters over device, game and login fields in a TreeMap whose order depends on a random
 * digit. It joins the sorted values into a signature, then encrypts the map as JSON with keys
 * derived from the game key and game id. The result holds three entries: the game id, the MD5 of
 * the signature and the ciphertext, under names that generateKey randomizes on each call.
 */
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

    /**
     * Alphabet generateKey draws from; letters are taken without repetition, so it needs at least
     * 8 distinct characters for the longest key.
     */
    protected open val source: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    open fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> {
        val gson = Gson()
        val map = mutableMapOf<String, Any>()
        map.putAll(param)

        // Math.random() is in [0,1), so rand is a digit from 0 to 9.
        val rand = (Math.random() * 10).toInt()

        // Key order is ascending for an even rand and descending for an odd one
        val sortedMap = TreeMap<String, String>(Comparator { o1, o2 ->
            val r1 = o1 ?: ""
            val r2 = o2 ?: ""
            if (rand % 2 == 0) r1.compareTo(r2) else r2.compareTo(r1)
        })
        // rand is stored in the map itself, so it is both part of the signature and sent inside
        // the JSON.
        sortedMap["rand"] = rand.toString()
        sortedMap["aps"] = Settings.getInstance().gameId
        sortedMap["device"] = DeviceUtil.getUUID(AppGlobals.getContext())

        sortedMap["idfa"] = DeviceUtils.getUniqueDeviceId()

        // For these two actions the device id goes into the caller's map as onlyident and enters
        // the signed fields through the merge below.
        if (url == "/kkapprove" || url == "/kkauthenticate") {
            map["onlyident"] = DeviceUtils.getUniqueDeviceId()
        }
        sortedMap["game"] = Settings.getInstance().gameId ?: ""

        sortedMap["isPhone"] = if (PhoneUtils.isPhone()) "1" else "0"
        sortedMap["imei"] = DeviceUtil.getUUID(AppGlobals.getContext())

        sortedMap["phoneModel"] = if (TextUtils.isEmpty(Build.BRAND)) "" else Build.BRAND
        sortedMap["model"] = if (TextUtils.isEmpty(Build.MODEL)) "" else Build.MODEL
        sortedMap["androidVersion"] = Build.VERSION.SDK_INT.toString()
        sortedMap["sdkVersion"] = AppInfo.gameVersion(UnionContext.getContext())

        sortedMap["key"] = Settings.getInstance().gameKey
        sortedMap["action"] = url
        sortedMap["encrypt"] = "1"

        sortedMap["uid"] = AuthInfo.getUserid()
        sortedMap["token"] = AuthInfo.getToken()

        // Caller values are stringified and replace built-in fields of the same name, e.g. a
        // caller "uid" overrides AuthInfo's.
        map.forEach { (key, value) ->
            sortedMap[key] = value.toString()
        }

        // Set after the merge, so any caller-supplied "time" is replaced by the current Unix time
        // in seconds.
        sortedMap["time"] = (System.currentTimeMillis() / 1000).toString()
        var signBuilder = StringBuilder()
        // Only values are joined, in comparator order and without separators: with a=1 and b=2 an
        // even rand signs "12" and an odd one "21".
        sortedMap.values.forEach {
            signBuilder.append(it)
        }
        // Base64.DEFAULT wraps output every 76 characters, so the line breaks are stripped before
        // hashing.
        var sign = Base64.encodeToString(signBuilder.toString().toByteArray(), Base64.DEFAULT).replace("\n", "")

        // These three fields count toward the signature but are left out of the JSON body.
        sortedMap.remove("action")
        sortedMap.remove("key")
        sortedMap.remove("game")
        val json = gson.toJson(sortedMap)

        var encrypt = ""
        try {
            var gameIdMd5 = MD5Util.toMd5(Settings.getInstance().gameId)
            // The IV-like argument is the 19 characters at positions 5 to 23; if the digest is 24
            // characters or shorter, or encryption throws, encrypt stays empty and the "d" entry
            // is sent empty.
            if (gameIdMd5.length > 24) {
                encrypt = ApiCrypter.encrypt(
                    json,
                    MD5Util.toMd5(Settings.getInstance().gameKey),
                    gameIdMd5.substring(5, 24)
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // LinkedHashMap keeps the entries in g, s, d order.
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
        // Example: length 4, letters "QmZ3", index 1 gives reversed list [3,Z,m,Q] → [3,g,m,Q] →
        // "Qmg3", so the key is gameId + "Qmg3" + "1"; the index counts from the end of the random
        // part.
        val keyBuilder = StringBuilder(Settings.getInstance().gameId)
        var keyLength = (2..8).random()
        var buildKey = source.toMutableList().shuffled().subList(0, keyLength).joinToString("")
        var index = (0..<keyLength).random()

        var tmp = buildKey.reversed().map { it.toString() }.toMutableList()
        tmp[index] = tag

        keyBuilder.append(
            tmp.joinToString("").reversed()
        )
        keyBuilder.append(index)

        return keyBuilder.toString()
    }
}
