/*
 * Shows a paged list of system messages on top of SimpleListFragment. onNetRequest posts the
 * current page index and passes each parsed page to loadListDate, and convertItem then binds each
 * message into a row. When a request fails or is cancelled, the loading view switches to its error
 * state with a message. The empty list view and the failed list view both write to the same tip
 * text view.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.sys_msg

import android.os.Bundle
import android.widget.TextView

import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.SimpleListFragment
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder
import com.kk.sdk.steer.entrance.KKBridge

class SysMsgFragment : SimpleListFragment<SysMsgBean>() {
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        addFixedHeader(R.layout.main_sys_msg_fragment_header)
        addBagLayout(R.layout.main_cs_bg_layout)
        // This lookup reads the fixed header, so it only finds the toolbar after addFixedHeader
        // above has run.
        headerFixed?.findViewById<TextView>(R.id.mToolbar)?.setOnClickListener { pop() }
    }


    override fun convertItem(holder: KBaseViewHolder?, item: SysMsgBean) {
        holder?.let {
            it.setImageNetUrl(R.id.mAvatar, item.avatarImages)
                    ?.setText(R.id.mTitle, item.title)
                    ?.setText(R.id.mDate, item.date)
                    ?.setText(R.id.mDes, item.content)
        }
    }

    override fun onNetRequest() {
        "/kksysMeList".post()
                .addParam("page", pageIndex)
                .asyncObj(clazz = ModulesClazz(SysMsgBeanFrame::class.java)) { result ->
                    result.successRaw {
                        // In the successRaw case, the page is loaded as an empty list rather than
                        // treated as an error.
                        mLoading?.showContent()
                        loadListDate(emptyList())
                    }
                    result.success {
                        mLoading?.showContent()
                        loadListDate(it.list)
                    }
                    result.failure {
                        // The error text is set before showError so that the error view shows the
                        // failure message.
                        mLoading?.mErrorText = it.msg
                        mLoading?.showError()
                    }
                    result.cancel {
                        // A cancelled request is reported with the no-network string.
                        mLoading?.mErrorText = KKBridge.context.getString(R.string.str_not_network)
                        mLoading?.showError()
                    }
                }
    }

    override fun getItemLayout(): Int {
        return R.layout.main_sys_msg_fragment_item
    }

    override fun getListEmptyLayout(): Int {
        return R.layout.main_sys_msg_fragment_empty_view
    }

    override fun preEmptyView() {
        listEmptyView?.findViewById<TextView>(R.id.mTipTv)?.setText(KKBridge.context.getText(R.string.july_no_msg))
    }

    override fun preFailedView(msg: String?) {
        listEmptyView?.findViewById<TextView>(R.id.mTipTv)?.setText(KKBridge.context.getText(R.string.str_not_network))
    }

    companion object {
        fun newInstance(): SysMsgFragment = SysMsgFragment().apply {
            // An empty argument bundle is attached so that arguments is not null.
            this.arguments = Bundle()
        }
    }
}
