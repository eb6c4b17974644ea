/*
 * Shows the account-binding screen: a grid of linkable login methods and a grid of questions with
 * descriptions, both loaded from "/kkaccountList". The first load runs in lazyInit, switching the
 * StateLayout between loading, content and error states. Tapping a row picks a flow by the row id:
 * a third-party sign-in, or a phone binding dialog. A third-party sign-in then posts a bind or
 * unbind request to "/kkaccountThird". A successful bind or unbind, from either flow, reloads the
 * list so the icons show the new state.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.account_band

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.DebouncingUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.basic.widgets.xview.XGridLayout
import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter
import com.kk.sdk.basic.widgets.xview.adapter.XQuickViewHolder
import com.kk.sdk.path.third_auth.FaceBookSdkManager
import com.kk.sdk.path.third_auth.GoogleSdkManager
import com.kk.sdk.path.third_auth.LineSdkManager
import com.kk.sdk.path.third_auth.SevenPlayTwitterManager
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.profile.account_band.bean.AccountBandSettingData
import com.kk.sdk.steer.present_pack.sub_page.profile.account_band.bean.AccountBandSettingList
import com.kk.sdk.steer.present_pack.sub_page.profile.account_band.bean.AccountBandSettingQuestion

class AccountBandSettingFragment : KBaseFragment(), View.OnClickListener {

    private var funList: XGridLayout? = null
    private var questionList: XGridLayout? = null

    private var funListAdapter: CommAdapter<AccountBandSettingList>? = null
    private var questionListAdapter: CommAdapter<AccountBandSettingQuestion>? = null

    internal var mLoading: StateLayout? = null

    /**
     * Copy of the last loaded rows, read by the row binder to decide divider visibility. fillData
     * refills it before replaceAll so the count is current when rows bind.
     */
    internal val list: MutableList<AccountBandSettingList> = ArrayList()
    override fun getLayoutId(): Int = R.layout.main_account_band_setting_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        // Only the back button is wired here; onClick handles it by id.
        intArrayOf(R.id.mNavBack).forEach {
            view.findViewById<View>(it).setOnClickListener(this)
        }
        funList = view.findViewById(R.id.funList)
        questionList = view.findViewById(R.id.questionList)
        mLoading = view.findViewById(R.id.mLoading)

        funListAdapter = object : CommAdapter<AccountBandSettingList>(
            _mActivity,
            R.layout.main_account_band_setting_fun_list
        ) {
            override fun convert(
                holder: XQuickViewHolder?,
                item: AccountBandSettingList?,
                position: Int
            ) {
                // A linked row (isLogin "1") shows the logIn image, any other shows noLogin. The
                // divider shows on all but the last row: with 3 rows, positions 0 and 1 get a line
                // and position 2 does not.
                holder?.setText(R.id.mTxt, item?.name)
                    ?.setImgNet(
                        R.id.mImg,
                        if (item?.isLogin == "1") item.logIn else item?.noLogin ?: ""
                    )
                    ?.setVisible(R.id.mLine, position < list.size - 1)
                    ?.setOnClickListener { v ->
                        if (DebouncingUtils.isValid(v)) {
                            onFunEvent(item)
                        }
                    }

            }
        }

        funList?.setAdapter(funListAdapter)
        questionListAdapter = object : CommAdapter<AccountBandSettingQuestion>(
            _mActivity,
            R.layout.main_account_band_setting_question_list
        ) {
            override fun convert(
                holder: XQuickViewHolder?,
                item: AccountBandSettingQuestion?,
                position: Int
            ) {
                holder?.setText(R.id.mTitle, item?.title)
                    ?.setText(R.id.mDesTv, item?.description)
            }
        }
        questionList?.setAdapter(questionListAdapter)
    }

    /**
     * Ids "1" Facebook, "2" Line, "3" Google and "5" Twitter sign in and pass their AuthData to
     * accountThird. Id "4" opens the phone dialog and only reloads the list afterwards. A null
     * item, a null id or any other id does nothing.
     */
    internal fun onFunEvent(item: AccountBandSettingList?) {
        android.util.Log.d(TAG, "onFunEvent: id ${item?.id}")
        android.util.Log.d(TAG, "onFunEvent: name ${item?.name}")
        if (item?.id != null && item != null) {
            when (item.id) {
                "1" -> onFaceBook {
                    accountThird(item, it)
                }

                "2" -> onLine {
                    accountThird(item, it)
                }

                "5" -> onTwitter {
                    accountThird(item, it)
                }

                "4" -> onMobile {
                    requestBandSetting()
                }

                "3" -> onGoogle {
                    accountThird(item, it)
                }
            }
        }
    }

    /**
     * The result lambda runs only from the Twitter success callback, so nothing happens here when
     * the sign-in does not succeed.
     */
    private fun onTwitter(result: (AuthData) -> Unit) {
        SevenPlayTwitterManager.getInstance()
            .logIn(_mActivity, object : SevenPlayTwitterManager.AuthTwitterCallback {
                override fun success(mAuthData: AuthData) {
                    result(mAuthData)
                }
            })
    }

    /**
     * Non-null while the phone dialog is open, which stops a second tap from stacking another
     * dialog.
     */
    internal var mAccountBand: AccountBandWithMobileDialog? = null
    private fun onMobile(result: () -> Unit) {
        if (mAccountBand != null) {
            return
        }
        mAccountBand = AccountBandWithMobileDialog.newInstance()
        // The result runs only when the dialog reports a successful bind. The field is cleared in
        // both cases, so the row can open the dialog again.
        mAccountBand?.onBindResult = {
            if (it) {
                result()
            }
            mAccountBand = null
        }
        mAccountBand?.show(
            childFragmentManager,
            AccountBandWithMobileDialog::class.java.simpleName
        )
    }

    private fun accountThird(item: AccountBandSettingList, authData: AuthData) {
        // isLogin "1" is a linked account, so the request type is "unbind" then and "bind"
        // otherwise. login_type is the item name in lower case.
        post("/kkaccountThird")
            .addParam("type", if (item.isLogin == "1") "unbind" else "bind")
            .addParam("login_type", item.name.lowercase())
            .addParam("openid_login_type", authData.mOpenID)
            .addParam("nickname", authData.mNickName)
            .asyncJsonString(_mActivity, true) {
                // The response body is ignored; reloading the list is what refreshes the linked
                // state shown on the row.
                successRaw {
                    requestBandSetting()
                }
                // Server errors show their message as a toast, and a cancelled request is reported
                // as no network. The list stays as it was.
                failure { ToastView.toastInfo(_mActivity, it.msg) }
                cancel { ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.str_not_network)) }
            }
    }

    private fun onGoogle(result: (AuthData) -> Unit) {
        GoogleSdkManager.getInstance().auth(_mActivity) {
            result(it)
        }
    }

    private fun onLine(result: (AuthData) -> Unit) {
        LineSdkManager.getInstance().auth(_mActivity) {
            result(it)
        }
    }

    private fun onFaceBook(result: (AuthData) -> Unit) {
        FaceBookSdkManager.getInstance().resultRegister(_mActivity) {
            result(it)
        }
    }

    /**
     * The first list load waits for lazyInit rather than view creation. Each successful bind or
     * unbind calls requestBandSetting again.
     */
    override fun lazyInit() {
        super.lazyInit()
        requestBandSetting()
    }

    internal fun requestBandSetting() {
        // Loading shows before the request starts. Success moves the layout to content. Failure or
        // cancel moves it to the error view, with the server message or the no-network text.
        mLoading?.showLoading()
        post("/kkaccountList")
            .asyncObj(ModulesClazz(AccountBandSettingData::class.java)) {
                success {
                    mLoading?.showContent()
                    fillData(it)
                }
                failure {
                    mLoading?.setErrorTextEx(it.msg)
                    mLoading?.showError()
                }
                cancel {
                    mLoading?.setErrorTextEx(KKBridge.getContext().getString(R.string.str_not_network))
                    mLoading?.showError()
                }
            }
    }

    /**
     * A null response gives empty rows in the local copy. Each grid's max item count is its list
     * size, for example 4 rows give 4, and it falls back to 10 when that list is null.
     */
    internal fun fillData(response: AccountBandSettingData?) {
        list.clear()
        list.addAll(response?.list ?: emptyList())
        funListAdapter?.replaceAll(response?.list)
        funList?.setMaxItem(response?.list?.size ?: 10)
        questionListAdapter?.replaceAll(response?.questionList)
        questionList?.setMaxItem(response?.questionList?.size ?: 10)
    }

    /**
     * The back button pops this fragment off the stack.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }
        }
    }

    companion object {
        private const val TAG = "AccountBandSettingFragm"
        /**
         * Creates the fragment with an empty arguments bundle; the screen needs no arguments and
         * loads its data itself.
         */
        fun newInstance(): AccountBandSettingFragment {
            val args = Bundle()
            val fragment = AccountBandSettingFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
