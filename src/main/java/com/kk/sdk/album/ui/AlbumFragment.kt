/*
 * Shows device media in a four-column grid and lets the user pick files up to a limit taken from
 * the parent panel's FunctionBean. onNetRequest shows loading and asks MediaSuspendingTask for the
 * folder list; reloadData stores it and lists the files of the folder at currentFolder. The
 * selection lives in mCheckItem and is copied into funBean.checkedFiles after each toggle, while
 * the preview screens and the "file_scan" broadcast rebuild mCheckItem from that list. Folder
 * switching runs through a child AlbumFolderFragment hosted in the AlbumFolderLayout popup, which
 * reports back through onSelector. onCreate must read funBean before onInitView builds the views,
 * because the title, camera header and limit depend on it.
 */
package com.kk.sdk.album.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.bean.AlbumFolder
import com.kk.sdk.album.bean.FunctionBean
import com.kk.sdk.album.global.AlbumAppGlobals
import com.kk.sdk.album.interfaces.AlbumPanelNode
import com.kk.sdk.album.media_reader.task.MediaSuspendingTask
import com.kk.sdk.album.utils.localUrl
import com.kk.sdk.album.utils.setImageLocalUrl
import com.kk.sdk.album.utils.setVideoLocalUrl
import com.kk.sdk.album.view.AlbumFolderLayout
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.instrue.decoration.GridSpacingItemDecoration
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout

/**
 * Acts as its own listener for grid checkbox taps, header and footer clicks, and folder choices
 * from the popup fragment.
 */
class AlbumFragment : SimpleListFragment<AlbumFile>(), OnItemChildClickListener, View.OnClickListener,
    AlbumFolderFragment.AlbumFolderSelector {

    companion object {
        private const val TAG = "AlbumFragment"
        private const val TAG_ID = 1000

        @JvmStatic
        fun newInstance(): AlbumFragment {
            val args = Bundle()
            val fragment = AlbumFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Latest folder list from the media task; currentFolder indexes into it, and the popup
     * receives copies of it.
     */
    private val mAlbumFolderData = ArrayList<AlbumFolder>()
    private val spanCount: Int = 4
    private var mToolbar: TextView? = null
    /**
     * Current selection. As a HashSet it depends on AlbumFile equality, so adding the same file
     * twice keeps one entry.
     */
    val mCheckItem = HashSet<AlbumFile>()

    private var mPreViewTextView: TextView? = null
    private var mCheckItemTextView: TextView? = null

    /**
     * Index of the shown folder. If it is past the end of the list, reloadData falls back to an
     * empty folder.
     */
    private var currentFolder = 0;

    private var albumFolderAvatar: ImageView? = null
    private var albumFolderName: TextView? = null
    private var albumFolderMask: AlbumFolderLayout? = null

    /**
     * Stays null when the parent is not an AlbumPanelNode; every use is null-safe, so the limit
     * stays 1, no camera header is added and the generic title is used.
     */
    var funBean: FunctionBean? = null;

    /**
     * Created once with the fragment and reused each time the popup opens.
     */
    private val albumFolderFragment = AlbumFolderFragment.newInstance();

    //最大可选择数量
    private var maxSelectedCount = 1;

    /**
     * On "file_scan" it clears the base class's loaded flag, rebuilds the selection from
     * funBean.checkedFiles and refreshes the counters.
     */
    private val mFileReScan = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(TAG, "onReceive: ");
            when (intent?.action) {
                "file_scan" -> {
                    loaded = false
                    mCheckItem.clear()
                    mCheckItem.addAll(funBean?.checkedFiles ?: emptyList())
                    presentData()
                }
            }
        }

    };

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; older versions lack that flag. It is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= 33) _mActivity.registerReceiver(mFileReScan, IntentFilter("file_scan"), Context.RECEIVER_NOT_EXPORTED)
        else _mActivity.registerReceiver(mFileReScan, IntentFilter("file_scan"))
        albumFolderFragment.setAlbumFolderSelector(this);
        enableLoadMore = false
        alwaysRefresh = false
        // selectCount overrides the default limit of 1 only when it is non-null.
        if (parentFragment is AlbumPanelNode) {
            funBean = (parentFragment as AlbumPanelNode).functionBean;
            maxSelectedCount = funBean?.selectCount ?: maxSelectedCount;
        }
    }

    override fun addItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration(spanCount, SizeUtils.dp2px(2f), true)
    }


    /**
     * headerWithEmptyEnable keeps the camera header visible over the empty view. presentData runs
     * last so the counter views found by the header and footer setup already exist.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        mAdapter?.headerWithEmptyEnable = true
        intiRootHeader()

        intiRootFooter()

        intiCenter()

        presentData()
    }



    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        intiListHeader()

    }

    /**
     * With 2 of 9 selected the confirm text gets "2/9" and the preview text gets "2"; with nothing
     * selected both buttons are disabled.
     */
    fun presentData() {
        mCheckItemTextView?.text =
            _mActivity.getString(R.string.album_selector, "${mCheckItem.size}/$maxSelectedCount")
        mCheckItemTextView?.isEnabled = mCheckItem.size > 0;

        mPreViewTextView?.text =
            _mActivity.getString(R.string.album_selector_preview, mCheckItem.size.toString())
        mPreViewTextView?.isEnabled = mCheckItem.size > 0;
    }

    private fun intiListHeader() {
        // Only the albumChecked child is registered, so taps on that checkbox reach
        // onItemChildClick.
        mAdapter?.addChildClickViewIds(R.id.albumChecked)
        mAdapter?.setOnItemChildClickListener(this)
        if (funBean?.isUseCamera == true) {
            val inflater: LayoutInflater = LayoutInflater.from(_mActivity)
            val mCameraHeaderView: View = inflater.inflate(
                R.layout.album_fragment_list_header,
                (view as ViewGroup), false
            )
            // Existing headers are removed first, so calling this again does not stack a second
            // camera header.
            mAdapter?.removeAllHeaderView()
            mAdapter?.addHeaderView(mCameraHeaderView)
            val mCameraCover: ImageView = mCameraHeaderView.findViewById<ImageView>(R.id.mCameraCover)
            mCameraCover.setOnClickListener(this)
            mCameraCover.setImageResource(R.drawable.album_camera_icon)
        }
    }

    private fun intiCenter() {
        mContent?.removeAllViews()
        mContent?.visibility = View.VISIBLE;
        addFixedContent(R.layout.album_fragment_folder_panel)
        albumFolderMask = mContent?.findViewById<AlbumFolderLayout>(R.id.albumFolderMask)
        // While the folder popup is showing, swipe-to-refresh is turned off and the folder name is
        // marked selected; both are restored when it hides.
        albumFolderMask?.setToggleListener {
            mSwipeRefreshLayout?.isEnabled = !(albumFolderMask?.isOnShowIng() ?: false)
            albumFolderName?.isSelected = albumFolderMask?.isOnShowIng() ?: false
        }

        // Hosts the folder fragment inside the popup's container view; if the mask is missing, id
        // 0 is passed.
        loadRootFragment(albumFolderMask?.getAlbumFolderPopupMenuViews()?.id ?: 0, albumFolderFragment)
    }

    private fun intiRootHeader() {
        headerFixed?.removeAllViews();
        addFixedHeader(R.layout.album_fragment_root_header)
        mToolbar = headerFixed?.findViewById(R.id.mToolbar);
        mToolbar?.let {
            it.text = when (funBean?.mediaType) {
                "video" -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_video);
                }

                "image" -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_pic);
                }

                "all" -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_media);
                }

                else -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_file);
                }
            };
        }
        mToolbar?.setOnClickListener {
            onBackPressedSupport();
        }

        mCheckItemTextView = headerFixed?.findViewById(R.id.mCheckItemTextView)
        // Passes a list copy of the selection to the success callback, then closes the parent
        // panel when it is an AlbumPanelNode.
        mCheckItemTextView?.setOnClickListener {
            funBean?.successCallback?.onSuccess(mCheckItem.toList());
            when (val p = parentFragment) {
                is AlbumPanelNode -> {
                    p.finish();
                }
            }
        }
    }

    private fun intiRootFooter() {
        footerFixed?.removeAllViews();
        addFixedFoot(R.layout.album_fragment_root_footer)
        mPreViewTextView = footerFixed?.findViewById(R.id.mPreViewTextView)
        albumFolderAvatar = footerFixed?.findViewById(R.id.albumFolderAvatar)
        albumFolderName = footerFixed?.findViewById(R.id.albumFolderName)
        footerFixed?.findViewById<View>(R.id.albumFolderLayout)?.setOnClickListener(this)

        // Opens the image preview for "image" and the video preview for every other type, both at
        // index 0. On change, the selection is rebuilt from funBean.checkedFiles and the whole
        // grid redrawn, because any number of items may have changed.
        mPreViewTextView?.setOnClickListener {
            if (mCheckItem.isEmpty()) {
                return@setOnClickListener;
            }
            if (funBean?.mediaType == "image") {
                val albumPreviewFragment = AlbumPreviewFragment.newInstance();
                albumPreviewFragment.setCurrentIndex(0);
                albumPreviewFragment.mChangedListener = {
                    mCheckItem.clear()
                    mCheckItem.addAll(funBean?.checkedFiles ?: emptyList())
                    mAdapter?.notifyDataSetChanged();
                    presentData();
                };
                supportDelegate.start(albumPreviewFragment);
            } else {
                val albumPreviewFragment = AlbumVideoPreviewFragment.newInstance();
                albumPreviewFragment.setCurrentIndex(0);
                albumPreviewFragment.mChangedListener = {
                    mCheckItem.clear()
                    mCheckItem.addAll(funBean?.checkedFiles ?: emptyList())
                    mAdapter?.notifyDataSetChanged();
                    presentData();
                };
                supportDelegate.start(albumPreviewFragment);
            }
        }
    }

    private fun loadMedia() {
        // Runs in lifecycleScope, so the work is tied to this fragment's lifecycle; the result
        // replaces the loading view and feeds reloadData.
        MediaSuspendingTask.getInstance().getMediaList(lifecycleScope, funBean) {
            mLoading?.showContent();
            reloadData(it);
        };
    }

    override fun preEmptyView() {
        (listEmptyView?.findViewById(R.id.mListLoadingLayout) as LoadingLayout?)?.apply {
            // The empty message follows the media type; "all" and unknown types share the generic
            // text.
            mEmptyText = when (funBean?.mediaType) {
                "video" -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_no_video);
                }

                "image" -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_no_img);
                }

                else -> {
                    AlbumAppGlobals.getContext().getString(R.string.album_no_media);
                }
            }
        }?.showEmpty();
    }

    /**
     * Replaces the folder list, lists the current folder's files and sets the footer's cover and
     * name from that folder.
     */
    private fun reloadData(it: Collection<AlbumFolder>) {
        mAlbumFolderData.clear()
        mAlbumFolderData.addAll(it);
        // With no media there is no folder: an empty one shows the empty view.
        val folder = mAlbumFolderData.getOrElse(currentFolder) { AlbumFolder("") };
        loadListDate(folder.albumFiles)

        // The cover is the folder's first file; an empty folder passes "#" to localUrl.
        val path = if (folder.albumFiles.isNotEmpty()) folder.albumFiles[0].path else "#";

        albumFolderAvatar?.let {
            it.localUrl(path);
        };
        albumFolderName?.let {
            it.text = folder.name;
        }
        Log.d(TAG, "reloadData:${mAlbumFolderData.size}");

        // Both branches hide the footer, the folder panel and the confirm button when there are
        // zero or one folders. With two or more folders, these views are left as they are.
        if (mAlbumFolderData.isEmpty()) {
            footerFixed?.visibility = View.GONE;
            mContent?.visibility = View.GONE;
            mCheckItemTextView?.visibility = View.GONE;
        } else if (mAlbumFolderData.size <= 1) {
            footerFixed?.visibility = View.GONE;
            mContent?.visibility = View.GONE;
            mCheckItemTextView?.visibility = View.GONE;
        }
    }


    /**
     * A showing popup is closed first; otherwise the parent panel handles back. It returns true in
     * every case, so the event is always consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        val parentFragment = this.parentFragment;
        if (albumFolderMask != null && albumFolderMask!!.isOnShowIng()) {
            albumFolderMask?.toggle()
        } else {
            when (parentFragment) {
                is AlbumPanelNode -> {
                    parentFragment.onBackPressed();
                }
            }
        }
        return true;
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(_mActivity, spanCount)
    }

    override fun getItemLayout(): Int {
        return R.layout.album_fragment_item
    }


    /**
     * Videos and images use different cover loaders. The size is formatted into a readable unit,
     * and the checked state drives both the overlay and the checkbox.
     */
    override fun convertItem(helper: KBaseViewHolder?, item: AlbumFile) {

        if (item.mediaType == AlbumFile.TYPE_VIDEO) {
            helper?.setVideoLocalUrl(R.id.bg_cover, item.path)
                ?.setText(R.id.mSizeTv, Formatter.formatFileSize(AlbumAppGlobals.getContext(), item.size))
                ?.setViewVisible(R.id.selectedCover, item.isChecked)
                ?.setViewSelect(R.id.albumChecked, item.isChecked);
        } else {
            helper?.setImageLocalUrl(R.id.bg_cover, item.path)
                ?.setText(R.id.mSizeTv, Formatter.formatFileSize(AlbumAppGlobals.getContext(), item.size))
                ?.setViewVisible(R.id.selectedCover, item.isChecked)
                ?.setViewSelect(R.id.albumChecked, item.isChecked);
        }
    }

    /**
     * Base-class load hook: shows the loading state, then starts the media query.
     */
    override fun onNetRequest() {
        mLoading?.showLoading()
        loadMedia();
    }

    /**
     * @param view     被点击的子view
     * @param position 数据下标,不含头部局
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // When the limit is reached, only checking a new file is refused. For example, with max 3
        // and 3 selected, tapping an unchecked file shows the toast and returns, while unchecking
        // still works.
        when (view.id) {
            R.id.albumChecked -> {
                val item = mAdapter?.getItem(position);
                if (mCheckItem.size >= maxSelectedCount && item != null && !item.isChecked) {
                    Toast.makeText(_mActivity, "最多选" + maxSelectedCount, Toast.LENGTH_SHORT).show()
                    return;
                }
                // A null item stays null here, and neither set changes.
                item?.isChecked = !(item?.isChecked ?: true);

                if (item?.isChecked == true) {
                    mCheckItem.add(item);
                } else {
                    item?.let { mCheckItem.remove(it) }
                }
                // Mirrors the selection into funBean so the preview screens and the rescan
                // receiver see the same files.
                funBean?.checkedFiles?.clear();
                funBean?.checkedFiles?.addAll(mCheckItem);
                presentData();
                // position excludes headers, so the header count is added. For example, with the
                // camera header, data position 0 refreshes adapter row 1.
                mAdapter?.notifyItemChanged(position + (mAdapter?.headerLayoutCount ?: 0));
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mCameraCover -> {

            }

            // Toggles the popup and gives the folder fragment a copy of the list plus the current
            // index.
            R.id.albumFolderLayout -> {
                albumFolderMask?.toggle();
                val list = ArrayList<AlbumFolder>(mAlbumFolderData);
                albumFolderFragment.loadListData(list, currentFolder);
            }
        }
    }

    /**
     * Choosing the current folder does nothing and leaves the popup open. Any other choice reloads
     * the grid from a copy of the list and closes the popup.
     */
    override fun onSelector(position: Int) {
        if (currentFolder == position) {

        } else {
            currentFolder = position;
            val list = ArrayList<AlbumFolder>(mAlbumFolderData);
            reloadData(list)
            albumFolderMask?.toggle();
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, on the same activity.
        _mActivity.unregisterReceiver(mFileReScan);
    }
}
