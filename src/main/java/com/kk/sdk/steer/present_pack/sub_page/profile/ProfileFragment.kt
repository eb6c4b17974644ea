/*
 * Shows one page of a floating panel: a profile header plus a list of menu entries loaded from
 * "/kkuserMainList". Each time the page becomes visible it fetches again, and upData passes the
 * response to the header and refills mList in place for the adapter to redraw. A click on a list
 * row is mapped back to an entry (the header shifts positions by one) and routed by the entry's id
 * string, either to a sub-fragment or, for "5", to clearing the cache and reloading. The loading
 * layout shows errors only while no profile has loaded yet, so a failed refresh keeps the data
 * already shown.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile

import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.blankj.utilcode.util.DebouncingUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.buffered.ACache
import com.kk.sdk.basic.instrue.MenuButtonConfig
import com.kk.sdk.basic.instrue.listview_adapter.CommonListviewAdapter
import com.kk.sdk.basic.instrue.listview_adapter.ListviewViewHolder
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.PresentPackSubPageIdeal
import com.kk.sdk.steer.present_pack.sub_page.profile.account_band.AccountBandSettingFragment
import com.kk.sdk.steer.present_pack.sub_page.profile.account_setting.AccountSettingFragment
import com.kk.sdk.steer.present_pack.sub_page.profile.password_setting.PasswordSettingFragment
import com.kk.sdk.steer.present_pack.sub_page.profile.sys_msg.SysMsgFragment
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.MyHistoryFragment

class ProfileFragment : KBaseFragment(), PresentPackSubPageIdeal, AdapterView.OnItemClickListener {
    companion object {
        private const val TAG = "ProfileFragment"
        fun newInstance() = ProfileFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isMSuperBackPressedSupport = false
    }

    override fun getLayoutId(): Int = R.layout.main_profile_fragment

    override fun icon(): Int = R.drawable.main_gift_floating_profile

    override fun title(): Int = R.string.gift_floating_profile

    private var mListView: ListView? = null
    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        this.mLoading = view.findViewById(R.id.mLoading)
        this.mListView = view.findViewById(R.id.mListView)
        // The header is created here so that it exists when addHeaderView runs below and when its
        // system-message callback is wired.
        this.mProfileHeaderView = ProfileHeaderView(_mActivity)
        mLoading?.setNoBackground(true)
        this.mListViewAdapter = object : CommonListviewAdapter<UserProfileFun>(
            requireActivity(),
            R.layout.main_profile_fragment_item_list,
            mList
        ) {
            override fun convert(
                viewHolder: ListviewViewHolder?,
                item: UserProfileFun?,
                position: Int,
            ) {
                viewHolder?.apply {
                    setImageByUrl(R.id.mAvatar, item?.images)
                    setText(R.id.mTitle, item?.name)
                    setText(R.id.mTitleEx, item?.description)
                    // The divider shows on every row but the last, and mZone only on the last;
                    // with 3 entries, rows 0 and 1 get mLine and row 2 gets mZone.
                    setVisible(R.id.mLine, position in 0 until mList.size - 1)
                    setVisible(R.id.mZone, position >= mList.size - 1)
                    // The first branch wins, so a list with a single entry gets the "first"
                    // background, not the "end" one.
                    setBgResource(
                        R.id.mPanelView,
                        if (position == 0) {
                            R.drawable.main_profile_fragment_item_bg_first
                        } else if (position == mList.size - 1) {
                            R.drawable.main_profile_fragment_item_bg_end
                        } else {
                            R.drawable.main_profile_fragment_item_bg_mid
                        }
                    )
                }

            }
        }
        this.mListView?.apply {
            this.adapter = mListViewAdapter
            // Adding the header makes ListView report positions one higher than indexes in mList,
            // which onItemClick corrects for.
            addHeaderView(mProfileHeaderView)
        }
        this.mProfileHeaderView?.apply {
            setMIntoSysMsg {
                // DebouncingUtils.isValid drops repeated clicks on the same view that come within
                // a short interval, so rapid taps open only one fragment.
                if (DebouncingUtils.isValid(requireView())) {
                    start(SysMsgFragment.newInstance())
                }
            }
        }
        this.mListView?.setOnItemClickListener(this)
    }

    override fun onRootView(): View = requireView()

    private var onViewOpened: Boolean = false
    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        // Only stored here; isPageOpened reads it back.
        this.onViewOpened = mOpenedStatus
    }

    override fun isPageOpened(): Boolean = this.onViewOpened

    override fun pageId(): Int = MenuButtonConfig.profile

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
        // Reloads on every return to visibility, so edits made in sub-pages show up when the user
        // comes back.
        getUserProfile()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    private var mLoading: StateLayout? = null
    private fun getUserProfile() {
        // The spinner appears only on the first load; later refreshes keep the current list on
        // screen while the request runs.
        if (mProfileBean == null) {
            mLoading?.showLoading()
        }
        "/kkuserMainList".post()
            .asyncObj(clazz = ModulesClazz(UserProfileBean::class.java)) { resultCall ->
                resultCall.success {
                    mLoading?.showContent()
                    upData(it)
                }
                resultCall.failure {
                    // Once a profile has loaded, a failed refresh is ignored and the stale data
                    // stays visible.
                    if (mProfileBean == null) {
                        mLoading?.apply {
                            setErrorTextEx(it.msg)
                            showError()
                        }
                    }
                }
                resultCall.cancel {
                    if (mProfileBean == null) {
                        mLoading?.apply {
                            // A cancelled request is reported to the user with the no-network
                            // message.
                            setErrorTextEx(KKBridge.getContext().getString(R.string.str_not_network))
                            showError()
                        }
                    }
                }
            }
    }

    var mProfileBean: UserProfileBean? = null
    private var mProfileHeaderView: ProfileHeaderView? = null
    private fun upData(bean: UserProfileBean?) {
        // A null bean clears the cached profile and, through the elvis below, empties the list.
        this.mProfileBean = bean
        this.mProfileHeaderView?.upData(bean)
        mList.clear()
        // The entry with id "5" shows the current cache size
        bean?.list?.forEach {
            if (it.id == "5") {
                it.description = Formatter.formatFileSize(
                    KKBridge.getContext(),
                    ACache.get().cacheSize()
                )
            }
        }
        // mList is refilled in place because it is the same list object the adapter was built
        // with; assigning a new list would leave the adapter showing old rows.
        mList.addAll(bean?.list ?: emptyList())
        mListViewAdapter?.notifyDataSetChanged()
    }

    private var mListViewAdapter: CommonListviewAdapter<UserProfileFun>? = null
    /**
     * This list is the adapter's data source and is only ever cleared and refilled, never
     * replaced.
     */
    val mList = mutableListOf<UserProfileFun>()

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // List positions include the header view
        val index = position - (mListView?.headerViewsCount ?: 0)
        // A negative index means the header row was tapped; the header handles its own clicks
        // through setMIntoSysMsg.
        if (index < 0) return
        val entry = mList[index]
        when (entry.id) {
            "1" -> {
                // The tapped row view is preferred for debouncing, and the root view is used when
                // the row view is null.
                if (DebouncingUtils.isValid(view ?: requireView())) {
                    start(AccountSettingFragment.newInstance(entry.name))
                }
            }
            "2" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) {
                    start(PasswordSettingFragment.newInstance())
                }
            }
            "3" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) {
                    start(AccountBandSettingFragment.newInstance())
                }
            }
            "4" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) {
                    start(
                        MyHistoryFragment.newInstance(
                            KKBridge.getContext().getString(R.string.m_on_line_issue)
                        )
                    )
                }
            }
            "5" -> {
                // Clearing the cache and then fetching again passes through upData, which
                // recomputes entry "5"'s description, so the shown size updates after clearing.
                ACache.get().clear()
                getUserProfile()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setInitView(false)
        setLoaded(false)
    }
}
