/*
 * Shows the files already checked in the parent album panel as a horizontally paged list of
 * looping video players, and lets the user uncheck files before confirming. onCreate copies the
 * panel's FunctionBean.checkedFiles into both mCheckItem and the adapter data, so list positions
 * and mCheckItem indices match and currentIndex addresses both. Page changes reported by the
 * layout manager and the gallery decoration move currentIndex, refresh the title and checkbox, and
 * start or release playback through the global Jzvd player. Confirming sends the filtered list to
 * the success callback and closes the panel, while going back writes it into checkedFiles and
 * fires mChangedListener.
 */
package com.kk.sdk.album.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.bean.FunctionBean
import com.kk.sdk.album.interfaces.AlbumPanelNode
import com.kk.sdk.album.utils.GalleryDecoration
import com.kk.sdk.album.utils.JZMediaExo
import com.kk.sdk.album.utils.OnViewPagerListener
import com.kk.sdk.album.utils.ViewPagerLayoutManager
import com.kk.sdk.album.utils.videoLocalUrl
import com.kk.sdk.album.utils.videolist.visibility.items.ListItem
import com.kk.sdk.album.utils.videolist.visibility.scroll.ItemsProvider
import com.kk.sdk.album.utils.videolist.widget.video_view.AlbumVideoPlayer
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.instrue.isLocal
import com.kk.sdk.basic.instrue.netVideoUrl
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

/**
 * 视频预览Fragment
 */
open class AlbumVideoPreviewFragment : SimpleListFragment<AlbumFile>(), View.OnClickListener, OnViewPagerListener , ItemsProvider {

    /**
     * Page on screen, indexing both mData and mCheckItem; setCurrentIndex clamps it, and paging
     * callbacks and footer clicks update it.
     */
    private var currentIndex: Int = 0

    /**
     * 返回时选中项变化的回调
     * */
    var mChangedListener : (()->Unit)? = null

    /**预览底部列表 */
    private var mPreviewFooterList: AlbumPreviewFooterListFragment = AlbumPreviewFooterListFragment.newInstance()

    /**最大可选数量*/
    private var maxSelectedCount: Int = 1
    /**
     * Files under preview; their isChecked flags are toggled in place, so changes reach the same
     * AlbumFile objects the FunctionBean lists.
     */
    private val mCheckItem: MutableList<AlbumFile> = mutableListOf()
    private var funBean:FunctionBean?=null //用户配置

    private var mToolbar: TextView? = null
    private var mCheckItemTextView: TextView? = null
    private var mScrollState: Int = 0
    /**
     * Number of files currently unchecked; the header counter shows mCheckItem.size minus this,
     * and computerCheckItemList filters only when it is above zero.
     */
    private var unCheckItemCount: Int = 0
    private var editorImg: TextView? = null

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Horizontal pager that reports page selection and release back to onPageSelected and
        // onPageRelease.
        val viewPagerLayoutManager = ViewPagerLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL, false)
        viewPagerLayoutManager.setOnViewPagerListener(this)
        return viewPagerLayoutManager
    }

    override fun getItemLayout(): Int =
        R.layout.album_fragment_video_preview_item

    override fun addItemDecoration(): RecyclerView.ItemDecoration {
        val decoration = GalleryDecoration()
        // Called with the shown index and the total; it syncs the title, currentIndex, checkbox
        // and footer mark. mCheckItem[i] relies on mData and mCheckItem having the same order and
        // length.
        decoration.setIndexIndicator { i, total ->
            mToolbar?.text = _mActivity.getString(R.string.album_preview_title, (i + 1).toString() + "/" + total)
            currentIndex = i
            mCheckBox?.isChecked = mCheckItem[i].isChecked
            //footerChecked
            mPreviewFooterList.setCurrentIndexCheck(currentIndex, mCheckBox?.isChecked ?: false)
        }
        return decoration
    }

    override fun convertItem(holder: KBaseViewHolder?, item: AlbumFile) {
        val album_video_player = holder?.getView(R.id.mVideoFrame) as AlbumVideoPlayer?

        //配置一些内部的视频参数
        val dataSource = JZDataSource(item.path)
        // The data source is flagged local or remote from the file, and looping makes the preview
        // repeat.
        dataSource.isLocal = item.isFormLocal
        dataSource.looping = true

        album_video_player?.setUp(dataSource, Jzvd.SCREEN_NORMAL, JZMediaExo::class.java)

        // The poster thumbnail uses the local or the network loader, depending on where the file
        // came from.
        if (item.isFormLocal){
            album_video_player?.posterImageView?.videoLocalUrl(item.path)
        }else{
            album_video_player?.posterImageView?.netVideoUrl(item.path)
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        // Pull-to-refresh is off because the data comes only from the panel's checked files.
        mSwipeRefreshLayout?.setEnabled(false)
        this.initHeaderView()
        this.initContentFrameView()
        // Opens on the page chosen by setCurrentIndex before the view was built.
        this.mRecyclerView?.scrollToPosition(currentIndex)
        mPreviewFooterList.setMListItemClick {
            //选中索引position
            mCheckItem.forEachIndexed { index, albumFile ->  if (it == albumFile){currentIndex = index}}
            this.mToolbar?.text = _mActivity.getString(R.string.album_preview_title, (currentIndex+1).toString() + "/" + mCheckItem.size)
            mRecyclerView?.scrollToPosition(currentIndex)
        }

        mRecyclerView?.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }
            override fun onChildViewDetachedFromWindow(view: View) {
                val album_video_player = view.findViewById(R.id.mVideoFrame) as AlbumVideoPlayer?
                album_video_player?.let {
                    // Playback is released only when the detached page holds the video the global
                    // player is using, so scrolling past another page does not stop it.
                    if (Jzvd.CURRENT_JZVD != null &&
                        album_video_player.jzDataSource != null &&
                        album_video_player.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD!!.jzDataSource.currentUrl)
                    ) {
                        // 全屏播放时不释放
                        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                            Jzvd.releaseAllVideos()
                        }
                    }
                }
            }
        })
    }

    /**
     * 初始化底层内容数据
     */
    private fun initContentFrameView() {
        addFixedContent(R.layout.album_fragment_preview_footer)
        mContent?.visibility = View.VISIBLE

        loadRootFragment(R.id.selected_List, mPreviewFooterList)
        editorImg = mContent?.findViewById(R.id.editorImg)
        mCheckBox = mContent?.findViewById(R.id.mCheckBox)
        editorImg?.visibility = View.GONE
        editorImg?.setOnClickListener(this@AlbumVideoPreviewFragment)
        mCheckBox?.setOnClickListener(this@AlbumVideoPreviewFragment)
    }

    /**
     * 初始化头部数据视图
     */
    private fun initHeaderView() {
        addFixedHeader(R.layout.album_fragment_preview_header)
        mCheckItemTextView = headerFixed?.findViewById(R.id.mCheckItemTextView)
        mToolbar = headerFixed?.findViewById(R.id.mToolbar)
        mCheckItemTextView?.text = _mActivity.getString(R.string.album_selector, mCheckItem.size.toString() + "/" + maxSelectedCount)
        mToolbar?.text = _mActivity.getString(R.string.album_preview_title, (currentIndex+1).toString() + "/" + mCheckItem.size)
        mToolbar?.setOnClickListener(this)
        mCheckItemTextView?.setOnClickListener(this)
    }

    fun setCurrentIndex(index: Int) {
        // Clamps out-of-range indexes to 0 against mCheckItem, so it must run after onCreate has
        // filled that list; before then every index becomes 0. Example: with 3 files, 5 becomes 0
        // and 2 stays 2.
        this.currentIndex = if (index<0 || index >= mCheckItem.size)0 else index
        mPreviewFooterList.setCurrentIndex(this.currentIndex)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mToolbar -> onBackPressedSupport()
            R.id.mCheckItemTextView ->{ //确认选择并关闭
                // Delivers the result list, then closes the enclosing panel if there is one.
                funBean?.successCallback?.onSuccess(computerCheckItemList())
                (parentFragment as? AlbumPanelNode)?.finish()
            }
            R.id.mCheckBox -> {
                // Toggles the shared AlbumFile and adjusts the unchecked count; with 3 files and a
                // maximum of 9, unchecking one shows 2/9.
                mCheckItem[currentIndex].setChecked(!mCheckItem[currentIndex].isChecked)
                if (!mCheckItem[currentIndex].isChecked) {
                    this.unCheckItemCount++
                } else {
                    this.unCheckItemCount--
                }
                mCheckItemTextView?.text = _mActivity.getString(R.string.album_selector,(mCheckItem.size - unCheckItemCount).toString() + "/" + maxSelectedCount)
                //footerChecked
                mPreviewFooterList.setCurrentIndexCheck(currentIndex, mCheckBox?.isChecked?:false)
            }
            R.id.editorImg -> {
            }
        }
    }

    private fun computerCheckItemList(): MutableList<AlbumFile> {
        // Where an edited path exists, it replaces the original path in place before the list is
        // built.
        mCheckItem.forEach { if (!TextUtils.isEmpty(it.editorPath)) {it.path = it.editorPath} }

        val lastList: MutableList<AlbumFile> = mutableListOf()
        // When nothing was unchecked, the whole list is returned; otherwise only the files still
        // checked are.
        if (unCheckItemCount > 0) {
            mCheckItem.filter { it.isChecked }.forEach {  lastList.add(it)  }
        } else {
            lastList.addAll(mCheckItem)
        }
        return lastList
    }

    override fun getListItem(position: Int): ListItem? {
        // Returns the video view only for positions whose holder is currently laid out; other
        // positions give null.
        val viewHolderForAdapterPosition = mRecyclerView?.findViewHolderForAdapterPosition(position)
        if (viewHolderForAdapterPosition is KBaseViewHolder){
            return viewHolderForAdapterPosition.getView<View>(R.id.mVideoFrame) as? ListItem
        }
        return null
    }

    private var mCheckBox: CheckBox? = null

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the fragment is paused.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressedSupport(): Boolean {
        // Back is first offered to the player, for example to leave fullscreen; only if the player
        // declines is the selection written back and the listener notified.
        return if (Jzvd.backPress()) {
            true
        } else {
            // checkedFiles is cleared and refilled with the filtered list, so unchecked files drop
            // out of the panel's selection.
            funBean?.checkedFiles?.clear()
            funBean?.checkedFiles?.addAll(computerCheckItemList())
            mChangedListener?.invoke()
            super.onBackPressedSupport()
        }
    }

    /**表示列表长度**/
    override fun listItemSize(): Int {
        return mData.size
    }

    override fun onInitComplete() {
        // Starts the first video once the layout manager finishes its initial layout.
        autoPlayVideo(currentIndex)
    }

    override fun onPageRelease(isNext: Boolean, position: Int) {
        // Stops playback only when the released page is the one currentIndex points at.
        if (currentIndex == position) {
            Jzvd.releaseAllVideos()
        }
    }

    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // Repeated notifications for the current page do nothing, so the video is not restarted.
        if (currentIndex == position) {
            return
        }
        autoPlayVideo(position)
        currentIndex = position
    }

    private fun autoPlayVideo(position: Int) {
        if (mRecyclerView == null) return
        // The position argument is not read; the player started is the one in the RecyclerView's
        // first attached child, and nothing happens before any child is attached.
        if (mRecyclerView?.getChildAt(0) == null) return
        val childAt: View? = mRecyclerView?.getChildAt(0)
        childAt?.let {
            val album_video_player = childAt.findViewById(R.id.mVideoFrame) as AlbumVideoPlayer?
            album_video_player?.startVideoAfterPreloading()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMSuperBackPressedSupport(false)
        // Load-more and forced refresh are off because the list is built locally.
        enableLoadMore = false
        alwaysRefresh = false
        (parentFragment as? AlbumPanelNode)?.let {
            funBean = it.getFunctionBean() //获取用户配置条件
            maxSelectedCount = funBean?.selectCount?:maxSelectedCount
            // Adapter data, mCheckItem and the footer list are filled from the same checked files,
            // so their indexes match; without an AlbumPanelNode parent all three stay empty.
            mCheckItem.addAll(funBean?.checkedFiles?: emptyList())
            mData.addAll(mCheckItem)
            mPreviewFooterList.addData(mData)
        }
    }

    /**
     * Nothing to request, since onCreate already set the data.
     */
    override fun onFirstRequest() {
    }

    override fun onNetRequest() {
    }

    companion object {
        fun newInstance(): AlbumVideoPreviewFragment {
            val args = Bundle()
            val fragment = AlbumVideoPreviewFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
