package com.kk.sdk.steer.present_pack.sub_page.charge.bean

import com.bin.david.form.annotation.SmartColumn
import com.kk.sdk.R
import com.kk.sdk.steer.entrance.KKBridge

/**
 * A row of the application table: columns 1 to 5 by id, column 5 being the status, drawn in the
 * colour of statusCode.
 */
class StoreExChangeTab(
    @field:SmartColumn(id = 1) val orderNo: String?,
    @field:SmartColumn(id = 2) val time: String?,
    @field:SmartColumn(id = 3) val typeName: String?,
    @field:SmartColumn(id = 4) val money: String?,
    @field:SmartColumn(id = 5) val status: String?,
    val statusCode: Int,
) {
    companion object {
        fun getColumnTitle(id: Int): String = KKBridge.getContext().getString(
            when (id) {
                1 -> R.string.store_ex_change_column_order
                2 -> R.string.store_ex_change_column_time
                3 -> R.string.store_ex_change_column_type
                4 -> R.string.store_ex_change_column_money
                else -> R.string.store_ex_change_column_status
            }
        )

        fun create(bean: StoreExChangeBean?) = StoreExChangeTab(
            bean?.order_no, bean?.time, bean?.type_name, bean?.money, bean?.status_name, bean?.status ?: 0
        )
    }
}
