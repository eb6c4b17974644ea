package com.kk.sdk.steer.present_pack.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * The charge page of /kkpayMain: how to apply (des) and the account types to transfer to.
 */
data class ChargeBean(
    @SerializedName("info") val info: ChargeInfo? = null,
)

data class ChargeInfo(
    @SerializedName("des") val des: String? = null,
    @SerializedName("accountTypeList") val accountTypeList: List<AccountType>? = null,
)

/**
 * One account to transfer to, in its currency, with the amounts it takes. The items chosen on the
 * page are kept here, each at least once.
 */
class AccountType(
    @SerializedName("transfer_id") val transfer_id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("account") val account: String? = null,
    @SerializedName("moneyList") val moneyList: List<ChargeItem>? = null,
) {
    @Transient
    val chargeItemSelectedList: MutableList<ChargeItem> = mutableListOf()

    fun addItem(item: ChargeItem) {
        if (item.goods_num < 1) item.goods_num = 1
        if (!chargeItemSelectedList.contains(item)) chargeItemSelectedList.add(item)
    }

    fun removeItem(item: ChargeItem) {
        chargeItemSelectedList.remove(item)
    }

    /** The chosen custom item once it has an amount: it is applied for alone. */
    fun cusItem(): ChargeItem? = chargeItemSelectedList.firstOrNull { it.isCus() && !it.isCusMoneyZero() }

    /** The sum of the chosen amounts in this account's currency. */
    fun totalMoney(): Double = chargeItemSelectedList.sumOf {
        if (it.isCus()) it.mCusMoney?.toDoubleOrNull() ?: 0.0 else (it.money.toDoubleOrNull() ?: 0.0) * it.goods_num
    }
}
