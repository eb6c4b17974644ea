package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean

import com.google.gson.annotations.SerializedName

/**
 * An issue's chat: state "0" waiting in the queue (queueContent tells where), "1" handled, "2" ended;
 * media are the pictures, joined with ", "; loopTime is the polling interval in seconds.
 */
data class OnLineBean(
    @SerializedName("work_id") val work_id: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("queueContent") val queueContent: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("media") val media: String?,
    @SerializedName("loopTime") val loopTime: Long,
) {
    fun onWaiting() = state == "0"

    fun isHanding() = state == "1"

    fun isHandOver() = state == "2"

    /** The service can be ended (else it can be continued). */
    fun serviceEndUp() = onWaiting() || isHanding()

    fun onLoopTime(): Long = if (loopTime > 0) loopTime else 2L

    fun mediaLs(): List<String> = media?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
}
