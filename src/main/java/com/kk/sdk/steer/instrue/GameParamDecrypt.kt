/*
 * Builds the signed and encrypted headers for SDK API calls. onEncrypt merges device, app, game
 * and session fields with the caller's params into a TreeMap whose sort direction is set by a
 * random digit. It joins the values, Base64-encodes them and MD5-hashes the result as a signature.
 * It then serializes the reduced map to JSON and encrypts it with ApiCrypter, keyed by the game
 * key's MD5. The three results are returned under header names built by generateKey.
 */
package com.kk.sdk.steer.instrue

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PhoneUtils
import com.example.game.network.ext.AppGlobals
import com.google.gson.Gson
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.instrue.ApiCrypter
import com.kk.sdk.basic.instrue.AppInfo
import com.kk.sdk.basic.instrue.DeviceUtil
import com.kk.sdk.basic.instrue.JueParamDecrypt
import com.kk.sdk.basic.instrue.MD5Util
import com.kk.sdk.basic.union.UnionContext
import com.kk.sdk.steer.entrance.KKBridge
import java.util.LinkedHashMap
import java.util.TreeMap

class GameParamDecrypt : JueParamDecrypt() {
    companion object {
        private const val TAG = "GameParamDecrypt"
    }

    override fun onEncrypt(
        url: String,
        param: Map<String, Any>
    ): Map<String, Any> {
        val gson = Gson()
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.putAll(param)
        // The value lies in [0, 10), and its integer part (0 to 9) is both sent as "rand" and
        // picks the order: even sorts keys ascending, odd sorts them descending. For example, 7.3
        // gives "7" and a descending order.
        val random = Math.random() * 10
        // sort order of the keys depends on whether the random value is even or odd
        val tree = TreeMap<String, String> { str: String, str2: String ->
            if (random.toInt() % 2 == 0) str.compareTo(str2) else str2.compareTo(str)
        }
        tree["rand"] = random.toInt().toString()
        tree["aps"] = AppInfo.gameChanel(AppGlobals.getContext())
        val deviceId = DeviceUtil.getUUID(AppGlobals.getContext())
        val idfa = DeviceUtils.getUniqueDeviceId()
        tree["device"] = deviceId
        tree["idfa"] = idfa
        // For these two actions the device id also goes into params as "onlyident", and the loop
        // below copies it into the tree.
        if (url == "/kkapprove" || url == "/kkauthenticate") {
            params["onlyident"] = DeviceUtils.getUniqueDeviceId()
        }
        tree["game"] = KKBridge.getConfigurator().gameId ?: ""
        tree["isPhone"] = if(PhoneUtils.isPhone()) "1" else "0"
        tree["imei"] = DeviceUtil.getUUID(AppGlobals.getContext())
        tree["phoneModel"] = if (TextUtils.isEmpty(Build.BRAND)) "" else Build.BRAND
        tree["model"] = if (TextUtils.isEmpty(Build.MODEL)) "" else Build.MODEL
        tree["androidVersion"] = Build.VERSION.SDK_INT.toString()
        tree["sdkVersion"] = AppInfo.gameVersion(UnionContext.getContext())
        tree["key"] = KKBridge.getConfigurator().gameKey
        tree["action"] = url
        tree["encrypt"] = "1"
        tree["uid"] = AuthInfo.getUserid()
        tree["token"] = AuthInfo.getToken()
        // Caller params are copied after the fields above, so a param key such as "token"
        // overrides them; "time" is set afterwards and cannot be overridden.
        for ((key, value) in params) {
            tree[key] = value.toString()
        }
        tree["time"] = (System.currentTimeMillis() / 1000).toString()
        val sbSort = StringBuilder()
        // Values are joined in the comparator's order with no separator, so the signature depends
        // on the sort direction.
        for (value in tree.values) {
            sbSort.append(value)
        }
        val sign = sbSort.toString()
            .toByteArray()
            .let { Base64.encodeToString(it, Base64.DEFAULT) }
            .replace("\n", "")
        // These three fields feed the signature but are left out of the JSON payload.
        tree.remove("action")
        tree.remove("key")
        tree.remove("game")
        val data = gson.toJson(tree)
        var dataSign = ""
        try {
            val gameIdMd5 = MD5Util.toMd5(KKBridge.getConfigurator().gameId)
            Log.d(TAG, "onEncrypt: gameIdMd5 " + gameIdMd5)
            // If the MD5 is 24 characters or shorter, dataSign stays empty and is sent empty;
            // otherwise the IV is characters 4 to 19, 16 in all.
            if (gameIdMd5.length > 24) {
                val gameKeyMd5 = MD5Util.toMd5(KKBridge.getConfigurator().gameKey)
                val iv = gameIdMd5.substring(4, 20)
                dataSign = ApiCrypter.encrypt(data, gameKeyMd5, iv)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d(TAG, "onEncrypt: dataSign $dataSign")
        val headers = LinkedHashMap<String, String>()

        headers.putAll(
            mapOf(
                generateKey("g") to KKBridge.getConfigurator().gameId,
                generateKey("s") to MD5Util.toMd5(sign),
                generateKey("d") to dataSign
            )
        )
        return headers
    }

    /**
     * The name is gameId, then `length` characters from a shuffled copy of source with one
     * replaced by tag, then the replaced index. Trace: picked "abc" and tagIndex 1 give reversed
     * [c,b,a], then [c,g,a], then "agc", so the result is gameId + "agc1". source needs at least 8
     * entries or subList throws for some lengths.
     */
    override fun generateKey(tag: String): String {
        val key = StringBuilder(KKBridge.getConfigurator().gameId)
        val length = (2..8).random()
        val pickedChars =
            source.map { it.toString() }.shuffled().subList(0, length).joinToString(separator = "")
        val tagIndex = (0 until length).random()
        // put the tag at a random position of the reversed picked characters
        val chars = pickedChars.reversed().map { it.toString() }.toMutableList()
        chars[tagIndex] = tag
        key.append(chars.joinToString(separator = "").reversed())
            .append(tagIndex)
        return key.toString()
    }
}
