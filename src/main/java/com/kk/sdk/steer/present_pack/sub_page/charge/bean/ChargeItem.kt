package com.kk.sdk.steer.present_pack.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * An amount that an account type takes, bought goods_num times; a custom item (is_cus 1) takes the
 * amount the user types instead (mCusMoney), whose value in the server's unit is mCusMoneyRate.
 */
class ChargeItem(
    @SerializedName("pay_id") val pay_id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("money") private val price: String? = null,
    @SerializedName("is_cus") val is_cus: Int = 0,
) {
    var goods_num: Int = 0
    var ui_pos: Int = -1
    var mCusMoney: String? = null
    var mCusMoneyRate: String? = null
    var mCusMoneyUnit: String? = null

    @Transient
    var parent: AccountType? = null

    /** The amount: the typed one for a custom item. */
    val money: String
        get() = (if (isCus()) mCusMoney else price) ?: ""

    fun isCus() = is_cus == 1

    fun isCusMoneyZero() = (mCusMoney?.toDoubleOrNull() ?: 0.0) == 0.0

    fun payId() = pay_id

    fun goodsNumText() = goods_num.toString()

    /** A typed quantity; anything that is no number leaves it as it was. */
    fun setGoodsNum(text: String) {
        goods_num = text.toIntOrNull() ?: goods_num
    }

    /** The amount with its currency, or for a custom item its value in the server's unit. */
    fun onMoney(): String = if (isCus()) {
        if (isCusMoneyZero()) "" else "≈ ${mCusMoneyRate ?: ""} ${mCusMoneyUnit ?: ""}"
    } else "$money ${parent?.currency ?: ""}"
}
