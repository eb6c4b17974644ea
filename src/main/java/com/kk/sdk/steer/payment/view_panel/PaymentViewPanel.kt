/*
 * Shows a payment panel with the order line and a list of payment channels fetched through the
 * shared TradeHelper, then starts the payment for the chosen channel. initView registers the panel
 * as TradeHelper's result listener and requests the channels. Tapping a row moves the selection,
 * and the pay button copies that channel's pay type into mParam before calling TradeHelper.toPay.
 * TradeHelper answers through onShowDialog, which fades the pay dialog in or out, and onResult,
 * which notifies the listener exposed by KKBridge.onPaying() and finishes the host Activity.
 * setParam has to be called before initView, because the order line and the channel request both
 * read mParam.
 */
package com.kk.sdk.steer.payment.view_panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.blankj.utilcode.util.ScreenUtils
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.play_param.PlayingParam
import com.kk.sdk.basic.instrue.JssSpannableString
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.goneAlphaAnimation
import com.kk.sdk.basic.instrue.listview_adapter.CommonListviewAdapter
import com.kk.sdk.basic.instrue.listview_adapter.ListviewViewHolder
import com.kk.sdk.basic.instrue.visibleAlphaAnimation
import com.kk.sdk.basic.setting.ApiPath
import com.kk.sdk.basic.trade.OnTradeResultListener
import com.kk.sdk.basic.trade.TradeBean
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelView
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout
import com.kk.sdk.path.trade.TradeHelper
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.web.WebViewActivity

class PaymentViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),
    View.OnClickListener,
    AdapterView.OnItemClickListener,
    OnTradeResultListener {

    /**
     * Backs the adapter and is changed in place, so notifyDataSetChanged sees every reload.
     */
    private val mDataLs: MutableList<TradeBean> = ArrayList()

    private var mListViewAdapter: CommonListviewAdapter<TradeBean>? = null

    private var mLoading: LoadingLayout? = null
    private var companyInfoTv: TextView? = null
    private var mListView: ListView? = null
    private var mPayDialog: FrameLayout? = null
    private var mPayOrder: TextView? = null
    /**
     * Index of the selected channel. It starts at 0, so the first row shows as checked as soon as
     * the list arrives.
     */
    private var mCurrentPos = 0
    private var mParam: PlayingParam? = null

    private var mPayResult: ActivityResultLauncher<Intent>? = null

    public override fun getLayoutId(): Int {

        return R.layout.main_july_paying_view_holder
    }

    fun setParam(mParam: PlayingParam) {
        this.mParam = mParam
    }

    override fun initView() {

        // Runs the same TradeHelper cleanup as the removal methods before this panel registers as
        // the result listener.
        TradeHelper.getInstance().onDestroy()

        TradeHelper.getInstance().setPlayResultListener(this)
        mLoading = getMContentView()?.findViewById(R.id.mLoading)
        companyInfoTv = getMContentView()?.findViewById(R.id.tabMode)
        mPayDialog = getMContentView()?.findViewById(R.id.mPayDialog)
        mPayOrder = getMContentView()?.findViewById(R.id.pay_order_tv)
        // A tap on the content view itself closes the panel. Child views with their own listeners
        // handle their own taps.
        getMContentView()?.setOnClickListener { removeFromParent() }

        val background = KKBridge.getConfigurator().gameBackground
        // Falls back to empty text when there is no background or no company information.
        companyInfoTv?.setText(background?.companyInformation ?: "")

        // moneyText is the amount text, also passed to first(...).bold() to mark it. With getInfo
        // "Gems", getExt null and amount text "6", the line reads "Gems\t$6".
        val moneyText = mParam?.getMoney().toString()
        mPayOrder?.let {
            val orderText = mParam?.getInfo() + "\t" + (mParam?.getExt() ?: "$") + moneyText
            it.setText(
                JssSpannableString(mContext, orderText)
                    .first(moneyText)
                    .bold()
            )
        }

        mListView = getMContentView()?.findViewById(R.id.mListView)
        mListViewAdapter = object : CommonListviewAdapter<TradeBean>(
            mContext, R.layout.main_july_paying_view_holder_list_item, mDataLs
        ) {

            override fun convert(viewHolder: ListviewViewHolder?, item: TradeBean?, position: Int) {
                // Only NorTradeBeanListItem rows are bound. Rows of any other TradeBean type keep
                // their inflated layout.
                if (item is TradeBean.NorTradeBeanListItem) {
                    // "gopay" uses the bundled Google icon. Any other value is loaded as an image
                    // URL.
                    when (item.getPayImg()) {
                        "gopay" -> viewHolder?.setImageResource(R.id.img7, R.drawable.main_google_icon)
                        else -> viewHolder?.setImageByNorUrl(R.id.img7, item.getPayImg())
                    }
                    viewHolder
                        ?.setText(R.id.title, item.getPayName())
                        ?.setViewSelected(R.id.cb_pay_check, mCurrentPos == position)
                }
            }
        }

        mListView?.setAdapter(mListViewAdapter)
        mListView?.setOnItemClickListener(this)

        // All four controls send their clicks to onClick.
        intArrayOf(R.id.iv_close, R.id.pay_btn, R.id.july_pay_tip, R.id.mContactSever).forEach {
            getMContentView()?.findViewById<View>(it)?.setOnClickListener(this)
        }
        // A retry runs the whole load again, including the immediate-pay check.
        mLoading?.setRetryListener { getPayListChanel() }
        getPayListChanel()
    }

    private fun getPayListChanel() {
        mLoading?.showLoading()
        // In immediate-pay mode the panel stays hidden and the list is skipped. The payment starts
        // with mParam as it is, without a pay type set here.
        if (TradeHelper.getInstance().isImmediacyToPay()) {
            getMContentView()?.setVisibility(View.GONE)
            TradeHelper.getInstance().toPay(mContext, mParam)
            return
        }

        // On success the list is replaced and the content is shown, then the empty state if the
        // list is empty. A null result clears the list, but its isEmpty check gives null rather
        // than true, so the content view stays with no rows.
        TradeHelper.getInstance().getPayListChanel(mParam, { baseResultBean ->
            mDataLs.clear()
            mDataLs.addAll(baseResultBean?.getList() ?: emptyList())
            mListViewAdapter?.notifyDataSetChanged()
            mLoading?.showContent()
            if ((baseResultBean?.getList())?.isEmpty() == true) {
                mLoading?.showEmpty()
            }
        }) { _, message ->
            mLoading?.setMErrorText(message)
            mLoading?.showError()
        }
    }


    override fun enterInAnim(mPreView: ViewPanelView?) {

        // In immediate-pay mode the previous view is not faded and this panel stays GONE.
        if (!TradeHelper.getInstance().isImmediacyToPay()) {
            mPreView?.goneAlphaAnimation()
            getMContentView()?.setVisibility(View.VISIBLE)
        }
    }

    override fun layoutParams(): FrameLayout.LayoutParams {

        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            // Uses 80% of the screen height, so a 2000 px screen gives 1600 px.
            height = (ScreenUtils.getScreenHeight() * 0.8).toInt()
            width = (ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_close -> removeFromParent()
            R.id.pay_btn -> toPay()
            R.id.july_pay_tip -> {

                // Opens the service-terms page, titled from a string resource, at the
                // ApiPath.serviceIdeal address.
                WebViewActivity.entry(
                    mContext,
                    KKBridge.getContext().getString(R.string.str_service_terms),
                    null, ApiPath.serviceIdeal()
                )

            }
            R.id.mContactSever -> KKBridge.userEvent()
                .enterServiceCenter(getMContext() as Activity?)
        }

    }

    private fun toPay() {

        // With an empty list and mCurrentPos 0, the check 0 >= 0 holds, so the user is asked to
        // pick a channel instead.
        if (mCurrentPos < 0 || mCurrentPos >= mDataLs.size) {
            ToastView.toastInfo(mContext, mContext.getString(R.string.str_choose_pay))
            return
        }
        val bean = mDataLs[mCurrentPos]
        // The selected channel's pay type is written into the shared mParam that TradeHelper.toPay
        // receives.
        mParam?.setPayType(bean.getPayTypeName())
        TradeHelper.getInstance().toPay(mContext, mParam)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        mCurrentPos = position
        // Rebinds every row so the check mark moves to the tapped position.
        mListViewAdapter?.notifyDataSetChanged()
    }

    override fun removeAllFromParent() {

        super.removeAllFromParent()

        // Both removal paths run the same cleanup after the base removal.
        mPayResult?.unregister()
        mPayResult = null

        TradeHelper.getInstance().onDestroy()
    }

    override fun removeFromParent() {

        super.removeFromParent()

        mPayResult?.unregister()
        mPayResult = null

        TradeHelper.getInstance().onDestroy()

    }

    private fun hidePayDialog() {

        mPayDialog?.goneAlphaAnimation()
    }

    private fun showPayDialog() {

        mPayDialog?.visibleAlphaAnimation()
    }

    /**
     * Shows msg, reports success or error to the listener exposed by KKBridge.onPaying(), and then
     * closes the host through onVanish.
     */
    override fun onResult(notifyStatus: Boolean, msg: String?) {
        ToastView.toastInfo(mContext, msg)
        if (notifyStatus) {
            KKBridge.onPaying().iPayListener?.success()
        } else {
            KKBridge.onPaying().iPayListener?.error()
        }
        onVanish()
    }

    override fun onVanish() {
        (mContext as Activity).finish()
    }

    override fun onShowDialog(isShowDialog: Boolean) {
        // TradeHelper uses this to fade the pay dialog overlay in or out.
        if (isShowDialog) {
            showPayDialog()
        } else {
            hidePayDialog()
        }
    }
}
