package com.kk.sdk.steer.payment.proxy

import android.app.Activity
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.play_param.PlayingParam
import com.kk.sdk.steer.payment.PaymentActivity

/**
 * The game's order: set its fields, then onPaying opens the payment screen for it, paid by the
 * logged-in user.
 */
class PaymentParamBuilder {
    private var mPayId = ""
    private var mOrder = ""
    private var mMoney = ""
    private var mLevel = ""
    private var mRoleName = ""
    private var mRoleId = ""
    private var mInfo = ""
    private var mExt: String? = null
    private var mServer = ""
    private var mOnlyQueryHistory = false

    /** The payment's own id, unique per payment. */
    fun setPayId(payId: String) = apply { mPayId = payId }

    fun setOrder(order: String) = apply { mOrder = order }

    /** The amount, as "100.00". */
    fun setMoney(money: String) = apply { mMoney = money }

    fun setLevel(level: String) = apply { mLevel = level }

    fun setRoleName(roleName: String) = apply { mRoleName = roleName }

    fun setRoleId(roleId: String) = apply { mRoleId = roleId }

    /** What is bought, as the payment screen shows it. */
    fun setInfo(info: String) = apply { mInfo = info }

    /** The extra parameter; the payment screen shows it before the amount ("$" when not set). */
    fun setExt(ext: String) = apply { mExt = ext }

    fun setServer(server: String) = apply { mServer = server }

    fun setOnlyQueryHistory(onlyQueryHistory: Boolean) = apply { mOnlyQueryHistory = onlyQueryHistory }

    fun onPaying(mActivity: Activity) {
        PaymentActivity.entry(
            mActivity,
            PlayingParam(mPayId, mOrder, "", mMoney, mLevel, mRoleName, mRoleId, mInfo, mExt, mServer,
                AuthInfo.getUserid(), AuthInfo.getToken(), mOnlyQueryHistory)
        )
    }
}
