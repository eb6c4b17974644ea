/*
 * Stores and reloads lists of online messages in LitePal as a JSON string, using one wrapper row
 * per index id. saveOnLineMsg serialises a whole collection into that row, and findOnLineMsg reads
 * the row back. It then rebuilds each element as the concrete OnLineMsgBean subtype whose itemType
 * matches, and hands the list to a callback. withLitePalHelper supplies the single shared
 * instance.
 */
package com.kk.sdk.steer.data_base

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.example.litepal.crud.LitePalSupport
import com.example.litepal.withKotlin.LitePal
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean

class LitePalHelper {
    /**
     * Writes the record synchronously, then also queues an asynchronous save whose result is
     * logged under TAG.
     */
    private fun baseSave(support: LitePalSupport) {
        support.saveOrUpdate()
        support.saveAsync().listen {
            Log.d(TAG, "baseSave: $it")
        }
    }

    /**
     * The condition makes the async call update the row whose indexId equals mId, or insert one if
     * none exists, so each id keeps a single row.
     */
    fun saveOnLineMsg(mId: String, messages: Collection<OnLineMsgBean>) {
        OnLineMsgBeanWrapper()
            .setIndexId(mId)
            .setData(GsonUtils.toJson(messages))
            .saveOrUpdateAsync("indexId = ?", mId)
            .listen {
                Log.d(TAG, "saveOnLineMsg: it $it")
            }
    }

    /**
     *  使用策略模型对Json数据进行解析
     */
    fun findOnLineMsg(mId: String, res: (List<OnLineMsgBean>) -> Unit) {
        // Filled inside the async callback, so res gets an empty list when no row is found or the
        // JSON is not an array.
        val ls = mutableListOf<OnLineMsgBean>()
        Log.d(TAG, "findOnLineMsg: mId $mId")
        LitePal.where("indexId = ?", mId)
            .findAsync(OnLineMsgBeanWrapper::class.java)
            .listen { it ->
                Log.d(TAG, "findOnLineMsg: it $it")
                if (it.isNotEmpty()) {
                    // Only the first row matching mId is read.
                    val data = it.first().data
                    Log.d(TAG, "findOnLineMsg: $data")
                    try {
                        val element = JsonParser().parse(data)
                        if (element is JsonArray) {
                            element.forEach { item ->
                                if (item is JsonObject) {
                                    // A missing itemType makes get return null and asInt throw;
                                    // the catch below then ends the loop, and items already added
                                    // stay in ls.
                                    val itemType = item.get("itemType").asInt
                                    var model: OnLineMsgBean? = null
                                    // The last candidate with an equal itemType wins; with no
                                    // match the item is skipped.
                                    OnLineMsgBean.modelList().forEach { candidate ->
                                        if (itemType == candidate.itemType) {
                                            model = candidate
                                        }
                                    }
                                    // The item is turned back into JSON and parsed as the matched
                                    // candidate's class, so each element gets its subtype's
                                    // fields.
                                    model?.javaClass?.let { cls ->
                                        ls.add(GsonUtils.fromJson(GsonUtils.toJson(item), cls) as OnLineMsgBean)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                res(ls)
            }
    }

    companion object {
        private const val TAG = "LitePalHelper"

        @Volatile
        private var mInstance: LitePalHelper? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun withLitePalHelper(): LitePalHelper = mInstance ?: LitePalHelper().also { mInstance = it }
    }
}
