package com.kk.sdk.steer.present_pack.sub_page

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.MenuButtonConfig
import com.kk.sdk.basic.widgets.bottom_bar.BottomBar
import com.kk.sdk.basic.widgets.bottom_bar.BottomBarTab
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.bag.PresentPackFragment
import com.kk.sdk.steer.present_pack.sub_page.charge.StoreExChangeV2Fragment
import com.kk.sdk.steer.present_pack.sub_page.profile.ProfileFragment
import com.kk.sdk.steer.present_pack.sub_page.service.ServiceV2Fragment

/**
 * Hosts the sub-pages in a ViewPager2 with a BottomBar. Tab index and pager index stay equal
 * because both are built from mFragments in the same order.
 */
class PresentPackFrameFragment : KBaseFragment(), BottomBar.OnTabSelectedListener {

    companion object {
        /**
         * pageIndex is a page id matched against pageId(), not a tab position.
         */
        fun newInstance(pageIndex: Int): PresentPackFrameFragment {
            val args = Bundle().apply { putInt("mPageIndex",pageIndex) }
            return PresentPackFrameFragment().apply { arguments = args }
        }
    }

    private var mBottomBar: BottomBar? = null
    private var mViewPager: ViewPager2? = null
    private var mAdapter: ViewPagerAdapter? = null
    private val mFragments = mutableListOf<KBaseFragment>()
    private var mPageIndex: Int = MenuButtonConfig.gif_bag // 要显示的页面 id
    private var mShowIndex: Int = 0 // 最终显示在第几个index

    override fun onTabSelected(position: Int, prePosition: Int) {
        // The check stops tab and pager callbacks from re-triggering each other. false jumps
        // straight to the page without scrolling through the ones between.
        val mCurrentItem = mViewPager?.currentItem ?: -1
        if (mCurrentItem != position) {
            mViewPager?.setCurrentItem(position, false)
        }
    }

    override fun onTabUnselected(position: Int) {

    }

    override fun onTabReselected(position: Int) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Falls back to page id 1 when no argument was passed.
            mPageIndex = getInt("mPageIndex",MenuButtonConfig.gif_bag)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_gift_bag_v2_frame_fragment
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mBottomBar = view.findViewById(R.id.mBottomBar)
        mViewPager = view.findViewById(R.id.mViewPager)
        mAdapter = ViewPagerAdapter(this@PresentPackFrameFragment)

        mViewPager?.adapter = mAdapter
        mViewPager?.setPageTransformer(ViewPagerTransformer())
        mViewPager?.registerOnPageChangeCallback(changeCallback)

        // 获取 pages
        val pages = defaultPageLs()
        // Tab order follows buttonConfigLs, not defaultPageLs. Pages that are hidden or have no
        // config are dropped, and a null config leaves no tabs. A duplicate config id adds the
        // same fragment twice.
        KKBridge.configurator.gameBackground?.getButtonConfigLs()?.forEach { config ->
            pages.forEach { page ->
                val cPage = page as PresentPackSubPageIdeal
                if (cPage.pageId() == config.id && !config.isOnHide()) {
                    mFragments.add(page)
                }
            }
        }

        // 各页面是否已读
        val readSatuMap = KKBridge.configurator.gameReadSatu?.toMap() ?: mapOf()
        // mShowIndex is still 0 here. If no page matches mPageIndex it stays 0, so the first tab
        // is shown.
        var index = mShowIndex
        mFragments.forEach { fragment ->
            val isCurrentItem = mPageIndex == (fragment as PresentPackSubPageIdeal).pageId()
            if (isCurrentItem) mShowIndex = index
            index++
            _mActivity?.apply {
                mBottomBar?.addItem(BottomBarTab(this)
                    .setIconRes(fragment.icon())
                    .setTitleRes(fragment.title())
                    .setUnreadCountVisible(readSatuMap[fragment.pageId().toString()] != "0")
                )
            }
        }

        mAdapter?.addAll(mFragments)
        mBottomBar?.setOnTabSelectedListener(this)
        // Called after the listener is set, so a selection callback can already reach the pager.
        mBottomBar?.setCurrentItem(mShowIndex)
    }

    private fun defaultPageLs(): List<KBaseFragment> {
        // 经营， 服务，交换，我
        return listOf(
            PresentPackFragment.newInstance(),
            ServiceV2Fragment.newInstance(),
            StoreExChangeV2Fragment.newInstance(),
            ProfileFragment.newInstance()
        )
    }

    private val changeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            val mCurrentItem = mBottomBar?.currentItemPosition ?: -1
            // 防止重复切换页面
            if (mCurrentItem != position) {
                mBottomBar?.setCurrentItem(position)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewPager?.unregisterOnPageChangeCallback(changeCallback)
    }
}
