/*
 * Shows a paged table of exchange orders fetched from "/kktranPayList", with pull-to-refresh and
 * load-more. initView wires the table and refresh layout. onFirstLoading, doRefresh and doLoadMore
 * each set pageIndex and then call onNetRequest, whose callbacks lead to loadListDate, onEmpty or
 * an error branch. pageIndex is the shared state: isFirstPage compares it to pageIndexPri to
 * decide whether rows replace or extend the table, and whether a failure shows a full error view
 * or a toast. Each successful response also passes its submitName to mApplyOrderText.
 */
package com.kk.sdk.steer.present_pack.sub_page.charge.viewholder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.grid.BaseGridFormat
import com.blankj.utilcode.util.SizeUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.widgets.SmartTableFrame
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.StoreExChangeBean
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.StoreExChangeBeanWrapper
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.StoreExChangeTab
import com.kk.sdk.steer.present_pack.sub_page.charge.view.OrderStatusDrawFormat
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.ArrayList

public class StoreExChangeV3ViewPanel(
    context: Context, mParentView: ViewGroup
) : AbsViewPanel(context, mParentView) {

    private var mLoading: LoadingLayout? = null
    private var mTable: SmartTableFrame<StoreExChangeTab>? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Set to true whenever a response returns a null or empty list on any page, and to false only
     * after a non-empty first page; doRefresh passes it to the table's setSelected.
     */
    private var isEmpty = false
    /**
     * Sent as the "page" parameter. It starts at pageIndexPri, is raised by load-more, and is
     * lowered again when a load-more fails or is cancelled.
     */
    private var pageIndex = pageIndexPri

    /**
     * Called with submitName from each successful response, after the rows have been loaded.
     */
    public var mApplyOrderText: ((String) -> Unit)? = null

    public companion object {
        const val pageIndexPri = 1
    }

    override fun getLayoutId(): Int {
        return R.layout.main_store_exchange_v3_content_view_holder
    }

    override fun initView() {
        mLoading = mContentView?.findViewById(R.id.mLoading)
        refreshLayout = mContentView?.findViewById(R.id.refreshLayout)
        mTable = mContentView?.findViewById(R.id.mTable)
        mLoading?.setLoading(R.layout.main_store_ex_change_v3_content_view_holder_loading)
        mLoading?.setEmpty(R.layout.main_store_ex_change_v3_content_view_holder_empty)
        mTable?.setSelected(true)
        // Runs before the ClassicsHeader and ClassicsFooter are created below, so their static
        // label fields already hold these strings when those views are built.
        iniTable()
        iniRefresh()
        refreshLayout?.setRefreshHeader(ClassicsHeader(getMContext()))
        refreshLayout?.setRefreshFooter(ClassicsFooter(getMContext()))
        refreshLayout?.setOnRefreshListener {
            doRefresh()
        }
        refreshLayout?.setOnLoadMoreListener {
            doLoadMore()
        }
    }

    private fun iniRefresh() {
        // These are static fields shared by every ClassicsFooter and ClassicsHeader in the
        // process, so setting them here also changes the labels of refresh views created later on
        // other screens.
        ClassicsFooter.REFRESH_FOOTER_PULLING = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_pulling)
        ClassicsFooter.REFRESH_FOOTER_RELEASE = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_release)
        ClassicsFooter.REFRESH_FOOTER_LOADING = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_loading)
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_refreshing)
        ClassicsFooter.REFRESH_FOOTER_FINISH = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_finish)
        ClassicsFooter.REFRESH_FOOTER_FAILED = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_failed)

        ClassicsFooter.REFRESH_FOOTER_NOTHING = KKBridge.getContext()
            .getString(R.string.july_refresh_footer_nothing)

        ClassicsHeader.REFRESH_HEADER_PULLING = KKBridge.getContext()
            .getString(R.string.july_refresh_header_pulling)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = KKBridge.getContext()
            .getString(R.string.july_refresh_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_LOADING = KKBridge.getContext()
            .getString(R.string.july_refresh_header_loading)

        ClassicsHeader.REFRESH_HEADER_RELEASE = KKBridge.getContext()
            .getString(R.string.july_refresh_header_release)
        ClassicsHeader.REFRESH_HEADER_FINISH = KKBridge.getContext()
            .getString(R.string.july_refresh_header_finish)
        ClassicsHeader.REFRESH_HEADER_FAILED = KKBridge.getContext()
            .getString(R.string.july_refresh_header_failed)
        ClassicsHeader.REFRESH_HEADER_UPDATE = KKBridge.getContext()
            .getString(R.string.july_refresh_header_update)

        ClassicsHeader.REFRESH_HEADER_SECONDARY = KKBridge.getContext()
            .getString(R.string.july_refresh_header_secondary)
    }

    private fun iniTable() {
        // Every column takes its title from StoreExChangeTab by id, and column 5 also gets its own
        // draw format; see handColumn.
        mTable?.setColumnsHandler { column, _ ->
            handColumn(column)
        }
        mTable?.setViewSizeChange { _, _ ->

        }
        mTable?.setTableInitExtra { it ->
            it.config?.fixedXSequence = true
            // The default horizontal lines are replaced by one separator per row, drawn at the top
            // of each column-5 cell from x = 0 to that cell's right edge, so it spans every column
            // up to and including column 5.
            it.config?.tableGridFormat = (object : BaseGridFormat() {
                override fun drawContentGrid(
                    canvas: Canvas?,
                    col: Int, row: Int, rect: Rect?,
                    cellInfo: CellInfo<*>?, paint: Paint?
                ) {

                    val isNeedLine = cellInfo?.column?.id == 5
                    // Cells whose top lies above the canvas (negative top) get no line. For
                    // example, a cell with rect.top = 40 and rect.right = 600 gets a line from (0,
                    // 40) to (600, 40).
                    if (isNeedLine && (rect?.top ?: 0) >= 0) {
                        // mRect is reused for every cell instead of allocating a new Rect on each
                        // draw.
                        mRect.set(
                            0,
                            rect?.top ?: 0,
                            rect?.right ?: 0,
                            (rect?.top ?: 0) + SizeUtils.dp2px(1f)
                        )
                        paint?.color = ContextCompat.getColor(getMContext(), R.color.cs_line)
                        paint?.style = Paint.Style.FILL
                        paint?.apply {
                            canvas?.drawLine(
                                (mRect.left * 1.0f),
                                (mRect.top * 1.0f),
                                (mRect.right * 1.0f),
                                (mRect.top * 1.0f),
                                this
                            )
                        }
                    }
                }

                // Returning false for every cell turns off the format's own horizontal lines, so
                // the column-5 lines above are the only horizontal separators.
                override fun isShowHorizontalLine(col: Int, row: Int, cellInfo: CellInfo<*>?): Boolean {
                    return false
                }

            })
        }
    }

    /**
     * Scratch rectangle used only by drawContentGrid.
     */
    private val mRect = Rect()


    private fun handColumn(column: Column<*>?) {
        // A null column or id falls back to id -1 for the title lookup.
        column?.columnName = StoreExChangeTab.getColumnTitle(column?.id ?: -1)
        // column 5 holds the order status
        if (column?.id == 5) {
            column.drawFormat = OrderStatusDrawFormat()
        }

    }

    private fun doLoadMore() {
        // pageIndex is raised before the request. The failure and cancel branches of onNetRequest
        // lower it again, because by then isFirstPage is false.
        mLoading?.showLoading()
        pageIndex++
        onNetRequest()
    }

    private fun doRefresh() {
        mTable?.setSelected(isEmpty)
        mLoading?.showLoading()
        // Resetting to page 1 makes the response replace the table instead of adding to it.
        pageIndex = pageIndexPri
        onNetRequest()
    }

    /**
     * Guards onFirstLoading. The first call clears it, and restFirstLoading sets it again;
     * onNetRequest calls restFirstLoading on every response.
     */
    private var isFirstLoading = true

    public fun onFirstLoading() {
        if (!isFirstLoading) {
            return
        }
        isFirstLoading = false
        mLoading?.showLoading()
        pageIndex = pageIndexPri
        // Both gestures stay off until a first page returns rows. loadListDate turns them on then,
        // while an empty, failed or cancelled first page leaves them off.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableRefresh(false)
        onNetRequest()
    }

    public fun restFirstLoading() {
        isFirstLoading = true
    }

    /**
     * Fetches the page in pageIndex. restFirstLoading runs first in every callback, so the next
     * call to onFirstLoading will fetch again.
     */
    private fun onNetRequest() {
        post("/kktranPayList")
            .addParam("page", pageIndex)
            .asyncObj(ModulesClazz(StoreExChangeBeanWrapper::class.java)) { resultCall ->
                restFirstLoading()

                resultCall.success {
                    loadListDate(it.list)
                    mApplyOrderText?.invoke(it.submitName)


                }

                resultCall.failure {
                    // On page 1 the whole view switches to the error state and the refresh ends as
                    // failed. On a later page the rows stay visible, the error is shown as a
                    // toast, and the load-more ends as failed.
                    if (isFirstPage()) {
                        mLoading?.setMErrorText(it.msg ?: "")
                        mLoading?.showError()
                        mTable?.setSelected(true)
                        refreshLayout?.finishRefresh(false)
                    } else {
                        // Rolls back the page that failed. For example, a failed page 3 returns
                        // pageIndex to 2, so the next load-more asks for page 3 again.
                        pageIndex--
                        mLoading?.showContent()
                        refreshLayout?.finishLoadMore(false)
                        ToastView.toastInfo(KKBridge.getContext(), it.msg)
                    }
                }

                // Follows the same page-1 and later-page split as failure, but always shows the
                // no-network string instead of a server message.
                resultCall.cancel {
                    if (isFirstPage()) {
                        mTable?.setSelected(true)
                        mLoading?.setMErrorText(KKBridge.getContext().getString(R.string.str_not_network))
                        mLoading?.showError()
                        refreshLayout?.finishRefresh(false)
                    } else {
                        pageIndex--
                        mLoading?.showContent()
                        refreshLayout?.finishLoadMore(false)
                        ToastView.toastInfo(
                            KKBridge.getContext(),
                            KKBridge.getContext().getString(R.string.str_not_network)
                        )
                    }
                }

            }
    }

    private fun loadListDate(list: List<StoreExChangeBean?>?) {

        mLoading?.showContent()

        // A null or empty list is handled as having no rows, not as an error.
        if (!list.isNullOrEmpty()) {

            // Page 1 replaces all table rows and turns refresh and load-more on; later pages are
            // added to the rows already shown.
            if (isFirstPage()) {

                val data = ArrayList<StoreExChangeTab>()
                list.forEach {
                    data.add(StoreExChangeTab.create(it))
                }
                mTable?.upTableData(data)
                refreshLayout?.finishRefresh()
                refreshLayout?.setEnableLoadMore(true)
                refreshLayout?.setEnableRefresh(true)
                isEmpty = false
                mTable?.setSelected(false)

            } else {

                val data = ArrayList<StoreExChangeTab>()
                list.forEach {
                    data.add(StoreExChangeTab.create(it))
                }

                mTable?.addTableData(data, true)
                mTable?.setSelected(false)
                refreshLayout?.finishLoadMore()

            }

        } else {
            onEmpty()
            // Set after onEmpty even for a later page, while the earlier rows are still shown.
            isEmpty = true
        }


    }

    private fun onEmpty() {
        // An empty first page shows the empty view with a fixed text. An empty later page only
        // ends the load-more as failed and leaves pageIndex unchanged.
        if (isFirstPage()) {

            mTable?.setSelected(true)

            mLoading?.setEmptyText(KKBridge.getContext().getString(R.string.july_no_msg))
            mLoading?.showEmpty()
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(false)
        }
    }

    private fun isFirstPage(): Boolean {
        // Only page 1 counts as the first page.
        return pageIndex == pageIndexPri
    }


    override fun layoutParams(): FrameLayout.LayoutParams {
        // Keeps the other parameters from AbsViewPanel and makes the panel fill its parent in both
        // directions.
        return super.layoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

}
