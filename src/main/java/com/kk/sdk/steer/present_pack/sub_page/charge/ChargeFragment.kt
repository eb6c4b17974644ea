/*
 * Runs a recharge screen: it loads account types and their money items from "/kkpayMain", shows
 * the selected type's items in a six-column grid, and lets the user pick items and quantities or
 * enter a custom amount that "/kkpayRa" converts. Once images are attached in the footer panel, it
 * sends everything to "/kkpayAddNew". ChargeFragmentHeader holds the selection state, and every
 * click handler goes through it before redrawing the grid. It also calls handOverBtnRefresh so the
 * submit button's selected look follows the selection and the image count. The flow is
 * onNetRequest, then onFills storing mChargeBean, then the header's upData; when the header
 * reports a change, its callback loads that type's items.
 */
package com.kk.sdk.steer.present_pack.sub_page.charge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.google.gson.JsonParser
import com.kk.sdk.R
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.path.view_poss.ChargeFragmentFooterViewPanel
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.ChargeBean
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.ChargeItem
import com.kk.sdk.steer.present_pack.sub_page.charge.viewholder.ChargeFragmentHeader
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ChargeFragment : SimpleListFragment<ChargeItem>(),ViewPanelProxy,
    OnItemChildClickListener {
    /**
     * Set on the first successful load, so the description popup appears at most once per fragment
     * instance, even if the data is requested again.
     */
    private var isShowDesPop=false
    var mListHeader: ChargeFragmentHeader?=null
    var mFooterViewHolder: ChargeFragmentFooterViewPanel?=null
    private var mHandOver: View?=null
    /**
     * Holds the last response passed to onFills; the header reads it through the mEntityIdeal
     * lambda, so it always sees the current value rather than a copy taken at setup.
     */
    private var mChargeBean:ChargeBean?=null
    companion object {
        private const val TAG = "ChargeFragment"
        /**
         * Column count for the item grid.
         */
        private const val spanCount=6
        fun newInstance(): ChargeFragment {
            val args = Bundle()
            val fragment =
                ChargeFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list comes from a single request and is never paged, so loading more is turned off.
        mSuperBackPressedSupport=false
        enableLoadMore=false
        alwaysRefresh=false
    }
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(_mActivity, spanCount)
    }
    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view,savedInstanceState)
        addFixedHeader(R.layout.main_charge_fragment_header)
        view.findViewById<TextView>(R.id.mNavBack)?.let {
            it.setText(R.string.gift_floating_charge)
            it.setOnClickListener {
                pop()
            }
        }
        // With both flags false, header and footer views take the full grid width, so the image
        // panel footer is not squeezed into one of the six cells.
        mAdapter?.headerViewAsFlow = false
        mAdapter?.footerViewAsFlow = false
        // Only these child views are routed to onItemChildClick; taps elsewhere on a row reach
        // onItemClick.
        mAdapter?.addChildClickViewIds(R.id.mCusLay,R.id.dis_num, R.id.add_num,R.id.num_text)
        mAdapter?.setOnItemChildClickListener(this)
        // Turns off change animations, since notifyItem rebinds every row on each tap and would
        // otherwise flash.
        mRecyclerView?.itemAnimator?.changeDuration=0

        mListHeader=ChargeFragmentHeader(_mActivity).also{
            it.mEntityIdeal={
                mChargeBean
            }
            headerFixed?.addView(it)
            // Index -1 means no account type is selected, and the current list is kept; otherwise
            // the grid switches to that type's moneyList and scrolls back to the top.
            it.mCallback={
                var index =mListHeader?.accountTypeListIndexOfSelected()?:-1
                if(index>=0){
                    loadListDate(mChargeBean?.info?.accountTypeList?.get(index)?.moneyList)
                }
                if(mAdapter?.data?.isNotEmpty() == true){
                    mRecyclerView?.scrollToPosition(0)
                }
                handOverBtnRefresh()
            }
        }

        addFixedFoot(R.layout.main_charge_fragment_footer_submit)
        // DebouncingUtils.isValid drops rapid repeat taps on the same view, so one tap cannot
        // start two uploads.
        mHandOver=footerFixed?.findViewById<View>(R.id.mHandOver)?.apply {
            setOnClickListener {
                if(DebouncingUtils.isValid(it)){
                    onHandOver()
                }
            }
        }

        // Loading overlay shown only while a submission is in flight; every outcome of submitted
        // hides it again.
        addFixedContent(R.layout.main_charge_fragment_footer_submit_loading)
        mContent?.setVisibility(View.GONE)
        addBagLayout(R.layout.main_cs_bg_layout)

    }

    /**
     * Stops with a toast when the selected type has an empty selection list; a null type or null
     * list does not stop it. Otherwise it shows the overlay and uploads the footer images, and
     * submitted receives the resulting list of strings.
     */
    private fun onHandOver() {
        mListHeader?.accountTypeSelectedItem()?.chargeItemSelectedList?.let {
            if(it.isEmpty()){
                ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.game_leve))
                return
            }
        }
        mContent?.setVisibility(View.VISIBLE)
        mFooterViewHolder?.uploadImg {
            submitted(it)
        }
    }

    /**
     * Builds pay_id from the custom item's payId when one exists, or "" if that payId is null.
     * Otherwise it joins "payId:quantity" pairs, so items 11 (×2) and 12 (×1) give "11:2,12:1".
     * The money parameter is the custom amount, or "" without a custom item.
     */
    private fun submitted(imgLs:List<String>) {
        var accountType=mListHeader?.accountTypeSelectedItem()
        val chargeItemSelectedList=ArrayList<String>()
        accountType?.chargeItemSelectedList?.forEach {
            chargeItemSelectedList.add(it.payId()+":"+it.goodsNumText())
        }
        var pay_id= accountType?.cusItem()?.let {
            accountType?.cusItem()?.payId()?:""
        }?:chargeItemSelectedList.joinToString(",")
        post("/kkpayAddNew")
            .addParam("transfer_id",accountType?.transfer_id?:"")
            .addParam("pay_id",pay_id)
            .addParam("money",accountType?.cusItem()?.mCusMoney?:"")
            .addParam("pic",imgLs.joinToString(","))
            .asyncJsonString(requireContext()){
                successRaw {
                    mContent?.setVisibility(View.GONE)
                    mFooterViewHolder?.clear()
                    // After a successful send the images are cleared and the page closes before
                    // the toast is shown.
                    pop()
                    ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.send_success))
                }
                failure {
                    mContent?.setVisibility(View.GONE)
                    ToastView.toastInfo(_mActivity, it.msg)
                }
                cancel {
                    mContent?.setVisibility(View.GONE)
                    ToastView.toastInfo(_mActivity, KKBridge.getContext().getString(R.string.str_not_network))
                }
            }
    }

    /**
     * Inflates with the root view as parent only for layout params (attach is false), then adds
     * the view as an adapter footer so it scrolls with the grid below the items.
     */
    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        val footerRes = R.layout.main_charge_fragment_footer
        var footerView=LayoutInflater.from(_mActivity).inflate(footerRes, requireView() as ViewGroup, false)
        mAdapter?.addFooterView(footerView)
        var group:ViewPanelRootView=footerView.findViewById(R.id.mChargeFootContainer)
        mFooterViewHolder= ChargeFragmentFooterViewPanel(_mActivity,group).apply {
            // A change in the attached images re-evaluates whether the submit button looks
            // enabled.
            mCallback={
                handOverBtnRefresh()
            }
        }
        // The panel gets a reference to this fragment before the container registers it.
        mFooterViewHolder?.attachFragment = this
        mFooterViewHolder?.let {
            group.addViewHolder(this,it)
        }

    }

    /**
     * Selected only if an account type is chosen, its selection list is non-empty, and at least
     * one image is attached. The flag only drives the button's look; the click listener does not
     * read it.
     */
    fun handOverBtnRefresh(){
        var imgsize=mFooterViewHolder?.getImgSize() ?: 0
        var accountType=mListHeader?.accountTypeSelectedItem()
        mHandOver?.isSelected=accountType!=null &&
                accountType?.chargeItemSelectedList!=null &&
                accountType?.chargeItemSelectedList?.isNotEmpty()==true
                && imgsize>0
    }

    /**
     * On success the header and submit footer become visible and the one-time popup is offered. On
     * failure or cancellation the loading view shows the message, and both are hidden so no
     * controls appear without data.
     */
    override fun onNetRequest() {
        post("/kkpayMain").asyncObj(null, ModulesClazz(ChargeBean::class.java)) {
            success { response ->
                onFills(response)
                mListHeader?.setVisibility(View.VISIBLE)
                footerFixed?.setVisibility(View.VISIBLE)
                showDesPop()
            }
            failure {
                mLoading?.mErrorText=it.msg
                mLoading?.showError()
                mListHeader?.setVisibility(View.GONE)
                footerFixed?.setVisibility(View.GONE)
            }
            cancel {
                mLoading?.mErrorText=KKBridge.getContext().getString(R.string.str_not_network)
                mLoading?.showError()
                mListHeader?.setVisibility(View.GONE)
                footerFixed?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Passes the current bean to the popup, so it must run after onFills has stored it.
     */
    fun showDesPop(){
        if(!isShowDesPop){
            isShowDesPop=true
            ChargeFragmentDesPop(_mActivity).also { pop ->
                pop.mChargeBean=mChargeBean
                XPopup.Builder(_mActivity).hasStatusBar(false)
                    .hasNavigationBar(false)
                    .hasBlurBg(true)
                    .asCustom(pop).show()
            }
        }
    }

    /**
     * For each type with a non-empty moneyList, the first non-custom item is pre-selected; for
     * [custom, A, B] that is A. Every item then gets its parent type. The bean is stored only
     * after this, so the header's upData sees prepared data.
     */
    fun onFills(response:ChargeBean?){
        response?.info?.accountTypeList?.forEach { type->
            type.moneyList?.let {
                if(it.isNotEmpty()){
                    for (item in it){
                        if(!item.isCus()){
                            type.addItem(item)
                            break
                        }
                    }
                    for (item in it){
                        item.parent=type
                    }

                }
            }
        }
        mChargeBean=response
        mListHeader?.upData()
    }

    override fun getItemLayout(): Int {
        return R.layout.main_charge_fragment_list_item
    }

    /**
     * Custom items show their amount panel and hide the quantity row, regular items the reverse.
     * Highlighting comes from the header's selection, not from a flag on the item.
     */
    override fun convertItem(helper: KBaseViewHolder?, item: ChargeItem) {
        helper
            ?.setText(R.id.textMoney, item.name)
            ?.setText(R.id.mValueTv,item.onMoney())
            ?.setText(R.id.num_text,item.goodsNumText())
            ?.setText(R.id.mCusTv,item.money.toString())
            ?.setViewVisible(R.id.mCusLay,item.isCus())
            ?.setViewVisible(R.id.num_lay,!item.isCus())
            ?.setViewSelect(R.id.mItemPanel,mListHeader?.containItem(item)?:false)
    }

    /**
     * Adapter positions include header rows, so the header count is subtracted to get the data
     * index. A custom item with no amount yet opens the amount popup instead of being toggled.
     * Otherwise a tap toggles the item, and removing it resets its quantity to 0.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val headerCount=mAdapter
            ?.headerLayoutCount?:0
        val itemIndex = position - headerCount
        if (itemIndex < (mAdapter?.data?.size?:0)) {
            val mItem=mAdapter?.getItem(itemIndex)
            // ui_pos keeps the adapter position, headers included, which upDataCus later passes to
            // notifyItemChanged.
            mItem?.ui_pos=position
            if(mItem?.isCus()==true && mItem?.isCusMoneyZero()==true){
                setCustom(mItem)
                return
            }else{
                if(mListHeader?.containItem(mItem)==true){
                    mListHeader?.removeItem(mItem)
                    mItem?.goods_num=0
                }else{
                    mListHeader?.addItem(mItem)
                }
                mListHeader?.upDataMoney(mItem)
                notifyItem(mItem)
            }
        }
        handOverBtnRefresh()
    }

    /**
     * Uses the same index mapping as onItemClick; positions at or past the data size, such as the
     * footer, are ignored.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val headerCount=mAdapter
            ?.headerLayoutCount?:0
        val itemIndex = position - headerCount
        if (itemIndex >= (mAdapter?.data?.size?:0))
            return
        val mItem=mAdapter?.getItem(itemIndex)
        mItem?.ui_pos=position
        when (view.id) {
            // The "GoodsNum" popup edits the quantity. XPopup calls onDismiss on any close, so the
            // popup's text is applied and the item is passed to the header whether or not the user
            // confirmed.
            R.id.num_text -> {
                if(DebouncingUtils.isValid(view)){
                    var pop=NumberInputPop(_mActivity).also {
                        it.mSelectedItem =mItem
                        it.mType = "GoodsNum"
                    }
                    XPopup.Builder(_mActivity).hasStatusBar(false)
                        .hasNavigationBar(false)
                        .maxWidth(requireView().width)
                        .autoOpenSoftInput(true)
                        .setPopupCallback(object : SimpleCallback() {
                            override fun onDismiss(popupView: BasePopupView?) {
                                super.onDismiss(popupView)
                                mItem?.setGoodsNum(pop.text)
                                mListHeader?.addItem(mItem)
                                mListHeader?.upDataMoney(mItem)
                                notifyItem(mItem)
                            }
                        })
                        .asCustom(pop).show()
                }

            }
            // Reopens the custom amount input even when an amount is already set.
            R.id.mCusLay->{
                if(DebouncingUtils.isValid(view)){
                    setCustom(mItem)
                }
            }
            R.id.dis_num->{
                mItem?.let {
                    // Quantity changes by one, then goes through the same header and redraw steps
                    // as the other quantity paths.
                    it.goods_num=it.goods_num-1
                }
                mListHeader?.addItem(mItem)
                mListHeader?.upDataMoney(mItem)
                notifyItem(mItem)
            }

            R.id.add_num->{
                mItem?.let {
                    it.goods_num=it.goods_num+1
                }
                mListHeader?.addItem(mItem)
                mListHeader?.upDataMoney(mItem)
                notifyItem(mItem)
            }
        }

    }
    /**
     * Ignores its argument and rebinds every row, which also clears the highlight on items the
     * header no longer contains.
     */
    fun  notifyItem(mItem: ChargeItem?) {
        mAdapter?.notifyDataSetChanged()
    }

    /*******Custom  Functions***/
    private fun setCustom(mItem: ChargeItem?){
        // Opens the amount input with no type set; only non-empty text on dismissal starts the
        // rate request, so closing it empty leaves the item as it was.
        var pop=NumberInputPop(_mActivity).also {
            it.mSelectedItem =mItem
        }
        XPopup.Builder(_mActivity).hasStatusBar(false)
            .hasNavigationBar(false)
            .maxWidth(requireView().width)
            .autoOpenSoftInput(true)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    if(pop.text.isNotEmpty()){
                        upDataCus(pop.text,mItem)
                    }
                }
            })
            .asCustom(pop).show()


    }

    /**
     * Sends the selected type's currency with the typed amount. A parse error, a failure or a
     * cancellation all clear the item's custom amount and rate, update the header totals, and
     * redraw the row at ui_pos.
     */
    fun upDataCus(text: String, mItem: ChargeItem?) {
        var accountType=mListHeader?.accountTypeSelectedItem()
        post("/kkpayRa")
            .addParam("currency",accountType?.currency?:"")
            .addParam("money",text)
            .asyncJsonString (_mActivity){
                successRaw {
                   // onParse throws when the response lacks the expected JSON shape, and the catch
                   // then resets the item as the failure path does.
                   try {
                       onParse(it, text, mItem)
                   }catch ( e:Exception){
                       e.printStackTrace()
                       mItem?.mCusMoney ="";
                       mItem?.mCusMoneyRate = "";
                       mListHeader?.upDataMoney(mItem);
                       if(mItem?.ui_pos?:-1>=0){
                           mAdapter?.notifyItemChanged(mItem?.ui_pos?:0)
                       }
                       handOverBtnRefresh()
                   }
                }
                failure {
                    ToastView.toastInfo(_mActivity, it.msg)
                    mItem?.mCusMoney ="";
                    mItem?.mCusMoneyRate = "";
                    mListHeader?.upDataMoney(mItem);
                    if(mItem?.ui_pos?:-1>=0){
                        mAdapter?.notifyItemChanged(mItem?.ui_pos?:0)
                    }
                    handOverBtnRefresh()
                }
                cancel {
                    ToastView.toastInfo(_mActivity, KKBridge.getContext().getString(R.string.str_not_network))
                    mItem?.mCusMoney ="";
                    mItem?.mCusMoneyRate = "";
                    mListHeader?.upDataMoney(mItem);
                    if(mItem?.ui_pos?:-1>=0){
                        mAdapter?.notifyItemChanged(mItem?.ui_pos?:0)
                    }
                    handOverBtnRefresh()
                }
            }
    }

    /**
     * Expects {"info":{"usdMoney":…,"currencyUsd":…}}; a missing key throws, which upDataCus
     * catches. The typed text becomes the amount, usdMoney the converted rate and currencyUsd its
     * unit, before the item is added to the header and the totals and button are refreshed.
     */
    fun onParse(response:String,text:String, mItem: ChargeItem?){
        var root=JsonParser().parse(response).asJsonObject;
        var info=root.get("info").asJsonObject
        var rate=info.get("usdMoney").asString
        var currencyUsd=info.get("currencyUsd").asString
        mItem?.mCusMoney =text;
        mItem?.mCusMoneyRate = rate;
        mItem?.mCusMoneyUnit = currencyUsd;
        mListHeader?.addItem(mItem)
        mListHeader?.upDataMoney(mItem)
        notifyItem(mItem)
        handOverBtnRefresh()
    }

}
