/*
 * Hosts the payment panel. entry starts the activity with a PlayingParam extra. onCreate reads
 * that extra and places a PaymentViewPanel into the root container. Tapping the outer zone or
 * removing the panel finishes the activity. Every destroy, whichever way it happens, reports
 * payingEnd to KKBridge.
 */
package com.kk.sdk.steer.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseActivity
import com.kk.sdk.basic.data_clzz.play_param.PlayingParam
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.payment.view_panel.PaymentViewPanel

class PaymentActivity : KBaseActivity(), ViewPanelProxy {

    companion object {
        @JvmStatic
        fun entry(mActivity: Activity, mParam: PlayingParam) {
            mActivity.startActivity(
                Intent(mActivity, PaymentActivity::class.java)
                    .putExtra("mParam", mParam)
            )
        }
    }

    private var mRootContainer: ViewPanelRootView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_july_pay_activity_frame)
        // The cast throws if the "mParam" extra is missing or holds another type, so callers
        // should start this activity through entry.
        val mParam = intent.getSerializableExtra("mParam") as PlayingParam

        mRootContainer = findViewById(R.id.mPayingContainer)

        // If the container view is not found, no panel is added.
        mRootContainer?.let {
            PaymentViewPanel(this, it).apply {
                setParam(mParam)
                addToParent(this@PaymentActivity)
            }
        }

        // 点击空白区域关闭页面
        findViewById<View>(R.id.mPayingZone).setOnClickListener {
            finish()
        }

    }

    override fun onBackPressedSupport() {
        // While the last view holder has a previous view, the back press is consumed and the
        // activity stays open.
        if (mRootContainer?.lastViewHolderContentView?.mPreView != null) return
        super.onBackPressedSupport()
    }

    override fun removeAllFromParent() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, and it runs on every close path.
        KKBridge.onPaying().payingEnd()
    }

}
