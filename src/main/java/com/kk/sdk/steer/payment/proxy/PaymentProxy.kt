/*
 * Keeps one lazily created PaymentProxy that holds the listener for the current payment:
 * onPlayingParam stores the listener and returns a fresh PaymentParamBuilder, iPayListener reads
 * it back, and payingEnd clears it.
 */
package com.kk.sdk.steer.payment.proxy

class PaymentProxy private constructor() {

    private var mPaymentListener: PaymentListener? = null

    fun onPlayingParam(mPaymentListener: PaymentListener?): PaymentParamBuilder {

        this.mPaymentListener = mPaymentListener
        return PaymentParamBuilder()
    }

    val iPayListener: PaymentListener?
        get() = mPaymentListener


    fun payingEnd() {

        mPaymentListener = null
    }

    companion object {

        private var mInstance: PaymentProxy? = null

        @JvmStatic
        fun getInstance(): PaymentProxy {

            if (mInstance == null) {

                mInstance = PaymentProxy()
            }

            return (mInstance as PaymentProxy)
        }
    }
}
