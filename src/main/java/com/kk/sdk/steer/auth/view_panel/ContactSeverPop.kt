/*
 * Shows a centered popup that fetches contact entries from "/kknewsconfiguration" and lists each
 * one in a grid with an image, a title and a copy button. onCreate binds the views, installs an
 * adapter that hands row binding to onConvert, and starts the request. The loading layout's retry
 * action repeats that request. A successful response goes through fillData into the adapter, the
 * grid's item limit and the info text, while failure or cancellation shows the error state.
 */
package com.kk.sdk.steer.auth.view_panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.basic.widgets.loading_layout.LoadingLayout
import com.kk.sdk.basic.widgets.xview.XGridLayout
import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter
import com.kk.sdk.basic.widgets.xview.adapter.XQuickViewHolder
import com.kk.sdk.steer.entrance.KKBridge
import com.lxj.xpopup.core.CenterPopupView

class ContactSeverPop(context: Context) : CenterPopupView(context), View.OnClickListener {

    /**
     * Read once at construction. Taking the larger of width and height gives the same value in
     * portrait and landscape.
     */
    private val mScreenLongSide = ScreenUtils.getAppScreenWidth()
        .coerceAtLeast(ScreenUtils.getAppScreenHeight())

    private var mXGridLayout: XGridLayout? = null
    var mLoadingLayout: LoadingLayout? = null
    private var mInfo: TextView? = null

    private var mAdapter: CommAdapter<ContactSeverBean>? = null

    override fun onCreate() {
        super.onCreate()

        mXGridLayout = findViewById(R.id.mXGridLayout)
        mLoadingLayout = findViewById(R.id.mLoadingLayout)

        mInfo = findViewById(R.id.mInfo)

        val adapter = object : CommAdapter<ContactSeverBean>(context, R.layout.main_login_contact_sever_item_pop) {
            override fun convert(holder: XQuickViewHolder?, item: ContactSeverBean?, position: Int) {
                this@ContactSeverPop.onConvert(holder, item, position)
            }
        }
        mAdapter = adapter

        mXGridLayout?.setAdapter(adapter)
        mLoadingLayout?.setMRetryListener { getInfo() }
        getInfo()
        intArrayOf(R.id.onDismiss).forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    private fun onConvert(
        holder: XQuickViewHolder?,
        item: ContactSeverBean?,
        position: Int
    ) {
        // A null item binds empty strings to the image, the title and the copied text rather than
        // skipping the row.
        holder?.setImgNet(R.id.mIcon, item?.images ?: "")
            ?.setText(R.id.mTitle, onDescription(item?.description ?: ""))
            ?.setOnClickListener(R.id.mCopy) {
                // Copies the raw description, while the title shows it after it passes through
                // onDescription.
                ClipboardUtils.copyText(item?.description ?: "")

                ToastView.toastInfo(
                    context,
                    KKBridge.getContext().getString(R.string.july_copy)
                )
            }
    }

    private fun onDescription(s: String): String {
        return s
    }

    private fun getInfo() {
        // Switches to the loading state before each request, including retries started from the
        // loading layout.
        mLoadingLayout?.showLoading()
        post("/kknewsconfiguration")
            .asyncObj(null, ModulesClazz(ContactSeverBeanWrapper::class.java)) { res ->
                res.success {
                    fillData(it)
                    mLoadingLayout?.showContent()
                }

                res.failure {
                    mLoadingLayout?.setErrorText(it.msg)
                    mLoadingLayout?.showError()
                }

                res.cancel {
                    mLoadingLayout?.showError()
                }
            }
    }

    fun fillData(mWrapper: ContactSeverBeanWrapper?) {
        mAdapter?.replaceAll(mWrapper?.list ?: emptyList())

        // With three entries the limit is 3. An empty list gives 0, and a missing wrapper or list
        // falls back to 1.
        mXGridLayout?.setMaxItem(mWrapper?.list?.size ?: 1)
        mInfo?.text = mWrapper?.content ?: ""

    }

    override fun getImplLayoutId(): Int {
        return R.layout.main_login_contact_sever_pop
    }

    override fun getMaxWidth(): Int {
        // On a 1920 by 1080 screen this yields 1152 pixels, the same value getPopupWidth returns.
        return (mScreenLongSide * 0.6F).toInt()
    }

    override fun getPopupWidth(): Int {
        return (mScreenLongSide * 0.6F).toInt()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.onDismiss -> dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()

        // Runs after the base dismissal so the system UI is hidden again once the popup is gone.
        context.hideSysUI()
    }
}
