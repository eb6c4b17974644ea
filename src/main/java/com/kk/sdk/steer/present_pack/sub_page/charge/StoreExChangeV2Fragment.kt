package com.kk.sdk.steer.present_pack.sub_page.charge

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.DebouncingUtils
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.MenuButtonConfig
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.steer.present_pack.sub_page.PresentPackSubPageIdeal
import com.kk.sdk.steer.present_pack.sub_page.charge.viewholder.StoreExChangeV3ViewPanel

/**
 * The store tab: the table of the user's exchange applications, loaded again each time the tab
 * shows, and the button (named by the server) that opens a new application.
 */
class StoreExChangeV2Fragment : KBaseFragment(), PresentPackSubPageIdeal, ViewPanelProxy {
    private var mPanel: StoreExChangeV3ViewPanel? = null

    companion object {
        fun newInstance() = StoreExChangeV2Fragment().apply { arguments = Bundle() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSuperBackPressedSupport = false
    }

    override fun getLayoutId() = R.layout.main_store_exchange_v2_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mTitle).setText(title())
        val applyButton = view.findViewById<TextView>(R.id.mApplyOrder)
        applyButton.setOnClickListener {
            if (DebouncingUtils.isValid(it)) start(ChargeFragment.newInstance())
        }
        val root = view.findViewById<ViewPanelRootView>(R.id.mPanelView)
        mPanel = StoreExChangeV3ViewPanel(_mActivity, root).apply {
            mApplyOrderText = { applyButton.text = it }
        }
        root.addViewHolder(this, mPanel!!)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
        mPanel?.onFirstLoading()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    override fun pageId() = MenuButtonConfig.Charged

    override fun title() = R.string.gift_floating_charge

    override fun icon() = R.drawable.main_gift_floating_charge

    override fun onRootView(): View = requireView()

    override fun onDestroy() {
        super.onDestroy()
        setInitView(false)
        setLoaded(false)
    }
}
