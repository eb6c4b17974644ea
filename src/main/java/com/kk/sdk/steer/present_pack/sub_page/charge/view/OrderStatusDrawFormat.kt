package com.kk.sdk.steer.present_pack.sub_page.charge.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.bin.david.form.core.TableConfig
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.format.draw.IDrawFormat
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.StoreExChangeTab

/**
 * Draws an application's status centred in its cell, orange while it waits, green when done and
 * red when refused.
 */
class OrderStatusDrawFormat : IDrawFormat<StoreExChangeTab> {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas, rect: Rect, cellInfo: CellInfo<StoreExChangeTab>, config: TableConfig) {
        paint.set(config.paint)
        paint.color = when (cellInfo.data?.statusCode) {
            1 -> 0xFF2E9D4A.toInt()
            2 -> 0xFFD93025.toInt()
            else -> 0xFFFF8A00.toInt()
        }
        val metrics = paint.fontMetrics
        canvas.drawText(cellInfo.value ?: "", rect.exactCenterX(), rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint)
    }
}
