/*
 * Shows a gift-bag list page. onNetRequest posts to "/kkgiftcode" and passes the returned gifts to
 * the inherited list loader. After a success or a cancel it calls getGiftBanner, which posts to
 * "/kkgameBanner" to fill a banner in the single header view kept in mHeader. Tapping an item's
 * get button opens a PresentPackPop popup for that gift and records an analytics event. The
 * open-state flag and the visibility callbacks serve the PresentPackSubPageIdeal contract.
 */
package com.kk.sdk.steer.present_pack.sub_page.bag

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator

import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.instrue.MenuButtonConfig
import com.kk.sdk.basic.instrue.goneAlphaAnimation
import com.kk.sdk.basic.instrue.visibleAlphaAnimation
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout
import com.kk.sdk.path.instrue.AnalyticsEventUtil
import com.kk.sdk.steer.dangle.KXF
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.PresentPackSubPageIdeal
import com.kk.sdk.steer.present_pack.sub_page.bag.bean.PresentPackBannerBeanLs
import com.kk.sdk.steer.present_pack.sub_page.bag.bean.PresentPackEntity
import com.lxj.xpopup.XPopup

class PresentPackFragment : SimpleListFragment<PresentPackEntity.GiftBagPackage>(),
    PresentPackSubPageIdeal, OnItemChildClickListener {
    companion object {
        private const val TAG = "PresentPackFragment"
        /**
         * The arguments Bundle is attached empty; the fragment reads nothing from it.
         */
        fun newInstance(): PresentPackFragment {
            val args = Bundle()
            val fragment = PresentPackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags are set in onCreate, which Android runs before the view is created, so they
        // are in place when onInitView and the first load run.
        setMSuperBackPressedSupport(false)
        alwaysRefresh = false
        // With load-more off, one onNetRequest response fills the whole list.
        enableLoadMore = false
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        addFixedHeader(R.layout.main_gift_bag_v2_fragment_fixed_header)
        // The header title uses the same string resource that title() returns.
        view.findViewById<TextView>(R.id.mTitle)?.setText(title())
        ((mRecyclerView?.itemAnimator) as DefaultItemAnimator).supportsChangeAnimations = false
        //公告
        val gameBackground = KKBridge.configurator.gameBackground
        val mGiftBagBroadHorn = view.findViewById<TextView>(R.id.mGiftBagBroadHorn)
        // The announcement fades in only when gamePackageDes is non-null and non-empty; a null
        // background or empty text fades it out.
        if (gameBackground != null && gameBackground.gamePackageDes != null && gameBackground.gamePackageDes!!
                .isNotEmpty()
        ) {
            mGiftBagBroadHorn?.text = gameBackground.gamePackageDes
            mGiftBagBroadHorn.visibleAlphaAnimation()
        } else {
            mGiftBagBroadHorn.goneAlphaAnimation()
        }
        // Only the get button is registered, so onItemChildClick is reached for that view alone.
        mAdapter?.addChildClickViewIds(R.id.cs_gb_item_get)
        mAdapter?.setOnItemChildClickListener(this)
        // Keeps the header, and with it the banner, visible when the gift list is empty.
        mAdapter?.headerWithEmptyEnable = true
        mAdapter?.animationEnable = false
    }

    /**
     * Every row shows the same fixed icon; only the title and info text come from the item.
     */
    override fun convertItem(holder: KBaseViewHolder?, item: PresentPackEntity.GiftBagPackage) {
        holder?.setText(R.id.cs_gb_item_title, item.name)?.setText(R.id.cs_gb_item_info, item.info)
            ?.setImageResource(R.id.cs_gb_item_icon, R.mipmap.main_july_gift_icon)
    }

    var mHeader: PresentPackFragmentHeader? = null
    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        // The header instance is stored in mHeader so getGiftBanner can reach it later. Its banner
        // starts hidden until banner data arrives.
        PresentPackFragmentHeader(_mActivity).let {
            mAdapter?.addHeaderView(it)
            it.setBannerVisibility(View.GONE)
            mHeader = it
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.main_gift_bag_fragment_list_item
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // DebouncingUtils.isValid rejects a repeat tap on the same view inside its debounce
        // window, so a double tap opens one popup.
        if (view.id == R.id.cs_gb_item_get && DebouncingUtils.isValid(view)) {
            LogUtils.d("position $position", TAG)
            with(mData[position]) {
                this.id.let {
                    // A null id reaches getGift, which turns it into an empty string for the
                    // popup, while the analytics call receives it unchanged.
                    getGift(it)
                    AnalyticsEventUtil.getInstance()
                        .platformPackageEvent(it)
                }
            }
        }
    }

    private fun getGift(giftId: String?) {
        XPopup.Builder(_mActivity).hasStatusBar(false).hasNavigationBar(false)
            .asCustom(PresentPackPop(_mActivity).setGiftId(giftId ?: "")).show()
    }

    override fun onNetRequest() {
        "/kkgiftcode".post().asyncObj(
            null, ModulesClazz(PresentPackEntity::class.java)
        ) {
            success {
                // A missing gift list is loaded as an empty list, which brings up the empty view.
                // A missing user sends yz and vip as 0 to the floating widget.
                loadListDate(it.gift ?: emptyList())
                getGiftBanner()
                KXF.getInstance().setFloat(it.user?.yz ?: 0, it.user?.vip ?: 0)
            }
            failure {
                // The failure message from the response is shown as the error text.
                mLoading?.setErrorText(it.msg)
                mLoading?.showError()
            }
            cancel {
                // A cancel is shown as a no-network error, but the banner is still requested.
                getGiftBanner()
                mLoading?.setErrorText(KKBridge.getContext().getString(R.string.str_not_network))
                mLoading?.showError()
            }
        }
    }

    /**
     *  空数据视图初始化
     */
    override fun preEmptyView() {
        // Only works if the empty layout contains a LoadingLayout with id mStateLayout. If it does
        // not, the call does nothing.
        listEmptyView?.findViewById<LoadingLayout>(R.id.mStateLayout)?.apply {
            mEmptyText = KKBridge.getContext().getString(R.string.str_not_gift_bag)
            showEmpty()
        }
    }

    /**
     * 给 adapter 决定空页面是的布局id
     */
    override fun getListEmptyLayout(): Int {
        return R.layout.main_gift_bag_v2_july_list_empty_view
    }

    /**
     * An empty banner list hides the banner frame. A non-empty list shows it and appends the
     * entries to the header adapter. Failure and cancel both hide it.
     */
    fun getGiftBanner() {
        Log.d("getGiftBanner", "onSuccess: ")
        "/kkgameBanner".post().asyncObj(
            null, ModulesClazz(PresentPackBannerBeanLs::class.java)
        ) {
            success {
                it.list.run {
                    if (isEmpty()) {
                        mHeader?.setBannerVisibility(View.GONE)
                    } else {
                        mHeader?.setBannerVisibility(View.VISIBLE)
                        mHeader?.adapter?.addAll(this)
                    }
                }
            }
            failure {
                mHeader?.setBannerVisibility(View.GONE)
            }
            cancel {
                mHeader?.setBannerVisibility(View.GONE)
            }
        }
    }

    override fun icon(): Int {
        return R.drawable.main_gift_floating_gift_bag
    }

    override fun title(): Int {
        return R.string.gift_floating_gift_bag
    }

    /**
     * Starts true; onPageOpenedStatus writes it and isPageOpened reads it back.
     */
    private var onViewOpened = true

    override fun pageId(): Int {
        return MenuButtonConfig.gif_bag
    }

    override fun onRootView(): View {
        return this.requireView()
    }

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        onViewOpened = mOpenedStatus
    }

    override fun isPageOpened(): Boolean {
        return onViewOpened
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Passes the visibility change on to the page hook from the sub-page interface.
        onPageSupportVisible()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the init-view and loaded flags after the fragment is destroyed.
        setInitView(false)
        setLoaded(false)
    }


}
