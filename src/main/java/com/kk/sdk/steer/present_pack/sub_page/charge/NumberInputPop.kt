package com.kk.sdk.steer.present_pack.sub_page.charge

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.ChargeItem
import com.lxj.xpopup.core.CenterPopupView

/**
 * Asks for a number for mSelectedItem: its quantity when mType is "GoodsNum", else its custom
 * amount. text is what was confirmed, empty when the popup was closed without confirming.
 */
class NumberInputPop(context: Context) : CenterPopupView(context) {
    var mSelectedItem: ChargeItem? = null
    var mType: String? = null
    var text: String = ""
        private set

    override fun getImplLayoutId() = R.layout.main_charge_number_input_pop

    override fun onCreate() {
        super.onCreate()
        val isGoodsNum = mType == "GoodsNum"
        findViewById<TextView>(R.id.mTitle).text = if (isGoodsNum) {
            context.getString(R.string.charge_input_goods_num, mSelectedItem?.name ?: "")
        } else {
            context.getString(R.string.charge_input_custom_money, mSelectedItem?.parent?.currency ?: "")
        }
        val input = findViewById<EditText>(R.id.mInput)
        input.inputType = InputType.TYPE_CLASS_NUMBER or if (isGoodsNum) 0 else InputType.TYPE_NUMBER_FLAG_DECIMAL
        findViewById<TextView>(R.id.mConfirm).setOnClickListener {
            text = input.text.toString().trim()
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        context.hideSysUI()
    }
}
