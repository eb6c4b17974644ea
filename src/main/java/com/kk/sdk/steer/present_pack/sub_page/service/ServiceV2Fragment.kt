/*
 * Shows the customer service page as a list with a banner header. onNetRequest posts to
 * "/kkservingMainList". On success the response list fills the rows and the banner goes to the
 * header view that addHeaderAndFooterInList created. A click on a row is routed by the item's
 * string id: ids "1" and "2" open sub-pages after a debounce, "3" and "5" copy text and show a
 * popup that may open another app when it closes, and every other id copies and toasts. The icon,
 * title, page id and open-flag methods make this page usable as a PresentPackSubPageIdeal.
 */
package com.kk.sdk.steer.present_pack.sub_page.service

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.instrue.MenuButtonConfig
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.instrue.JumpToThirdApp
import com.kk.sdk.steer.present_pack.sub_page.PresentPackSubPageIdeal
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.IssueFragment
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

/**
 * 描述:客服
 */
class ServiceV2Fragment : SimpleListFragment<GiftFloatServiceItemList>(),
    PresentPackSubPageIdeal {
    /**
     * Assigned in addHeaderAndFooterInList; while it is null, onHeader does nothing because of the
     * safe call.
     */
    private var mHeader: ServiceFragmentHeader? = null

    // 页面是否开启,默认开启
    private var onViewOpened = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags are set after super.onCreate, so they turn off load-more, always-refresh and
        // the base back-press handling for this page.
        enableLoadMore = false
        alwaysRefresh = false
        mSuperBackPressedSupport = false
    }


    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        // The fixed header is added first, and then its mTitle is looked up in the root view; the
        // safe call skips the text if the id is not found.
        addFixedHeader(R.layout.main_service_fragment_fixed_header)
        view.findViewById<TextView>(R.id.mTitle)?.setText(title())
    }

    override fun getItemLayout(): Int {
        return R.layout.main_service_fragment_list_item
    }


    /**
     * The unread icon shows while item.isOnMessage is true; the click handler empties message for
     * such items and redraws the row.
     */
    override fun convertItem(helper: KBaseViewHolder?, item: GiftFloatServiceItemList) {
        helper?.setText(R.id.mTitle, item.name)
            ?.setText(R.id.mTitleEx, item.description)
            ?.setImageNetUrl(R.id.mLeftIcon, item.images)
            ?.setViewVisible(R.id.mReadIcon, item.isOnMessage)
    }

    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        // The header is stored in mHeader before it is added, so a later onHeader call can reach
        // it.
        val header = ServiceFragmentHeader(_mActivity).also {
            mHeader = it
        }
        mAdapter?.addHeaderView(header)
    }

    /**
     * Failure and cancel both end in the loading view's error state; failure shows the server's
     * msg, and cancel shows the no-network string.
     */
    override fun onNetRequest() {
        "/kkservingMainList"
            .post()
            .asyncObj(clazz = ModulesClazz(GiftFloatServiceList::class.java)) { resultCall: ResultCall<GiftFloatServiceList, FuelError> ->
                resultCall.success { response ->
                    loadListDate(response.list)
                    onHeader(response)
                }
                resultCall.failure {
                    mLoading?.errorText = it.msg
                    mLoading?.showError()
                }
                resultCall.cancel {
                    mLoading?.errorText =
                        KKBridge.getContext().getString(R.string.str_not_network)
                    mLoading?.showError()
                }
            }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemClick(adapter, view, position)
        Log.d("ServiceV2Fragment", "onItemClick: position $position")
        // getItem takes a data position, so the header is not counted here.
        val item: GiftFloatServiceItemList? = mAdapter?.getItem(position)
        val show = item?.isOnMessage ?: false
        // With one header view, clicking data row 0 redraws adapter position 1.
        if (show) {
            item?.message = ""
            // position counts data rows only; the adapter's positions include the header.
            mAdapter?.notifyItemChanged(position + (mAdapter?.headerLayoutCount ?: 0))
        }
        // Ids are compared as strings; a null item falls to the else branch.
        when (item?.id) {
            "1" -> {
                // The debounce key includes the id, so ids "1" and "2" each get their own 2000 ms
                // window; a second tap inside that window is ignored.
                if (DebouncingUtils.isValid(
                        "ServiceV2Fragment-${item.id}",
                        2000
                    ) // 2秒内防抖
                ) start(MyHistoryFragment.newInstance(item.name))

            }

            "2" -> { // 报障
                if (DebouncingUtils.isValid(
                        "ServiceV2Fragment-${item.id}",
                        2000
                    ) // 2秒内防抖
                ) start(IssueFragment.newInstance(item.name))
            }

            "5" -> {
                // The popup is built first so onDismiss can read its onIntent flag, and the
                // description is on the clipboard before the popup appears.
                val pop = ServiceCopyPop(_mActivity).apply {
                    this.mTitle = item.name
                }
                ClipboardUtils.copyText(item.description)
                XPopup.Builder(_mActivity)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onDismiss(popupView: BasePopupView?) {
                            super.onDismiss(popupView)
                            // The jump happens only if the popup set onIntent. Exceptions from the
                            // jump are caught and printed, so closing the popup cannot crash the
                            // page.
                            if (pop.onIntent) {
                                try {
                                    JumpToThirdApp.onJumpToWechatAdd(item.description)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    })
                    .asCustom(pop)
                    .show()
            }

            "3" -> {
                // Same flow as id "5", except that on dismiss it calls onJumpToLineAdd with the
                // description.
                val pop = ServiceCopyPop(_mActivity).apply {
                    this.mTitle = item.name
                }
                ClipboardUtils.copyText(item.description)
                XPopup.Builder(_mActivity)
                    .hasStatusBar(false)
                    .hasNavigationBar(false)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onDismiss(popupView: BasePopupView?) {
                            super.onDismiss(popupView)
                            if (pop.onIntent) {
                                try {
                                    JumpToThirdApp.onJumpToLineAdd(item.description)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    })
                    .asCustom(pop)
                    .show()
            }

            "4" -> { // 复制
                // Copies the description and shows the copy toast; there is no popup and no app
                // jump.
                ClipboardUtils.copyText(item.description)
                ToastView.toastInfo(
                    KKBridge.getContext(),
                    KKBridge.getContext().getString(R.string.july_copy)
                )
            }

            else -> { // 复制
                // If the item is null, an empty string is copied and the toast still shows.
                ClipboardUtils.copyText(item?.description ?: "")
                ToastView.toastInfo(
                    KKBridge.getContext(),
                    KKBridge.getContext().getString(R.string.july_copy)
                )
            }
        }
    }


    /**
     * 头部
     */
    fun onHeader(response: GiftFloatServiceList?) {
        // Passes the response banner on; a null response gives a null banner.
        mHeader?.onShowImg(response?.banner)
    }

    override fun icon(): Int {
        return R.drawable.main_gift_floating_service
    }

    override fun title(): Int {
        return R.string.gift_floating_service
    }

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        onViewOpened = mOpenedStatus
    }


    override fun pageId(): Int {
        return MenuButtonConfig.server
    }

    override fun isPageOpened(): Boolean {
        return onViewOpened
    }

    override fun onRootView(): View {
        // requireView throws if the fragment's view has not been created yet or has already been
        // destroyed.
        return requireView()
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        // The base class visibility handling runs first, then the sub-page hook.
        onPageSupportVisible()
    }


    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the base class initView and loaded flags after super.onDestroy has run.
        initView = false
        loaded = false
    }

    companion object {
        fun newInstance(): ServiceV2Fragment {
            // The arguments Bundle is empty; the page takes no parameters.
            val args = Bundle()
            val fragment = ServiceV2Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
