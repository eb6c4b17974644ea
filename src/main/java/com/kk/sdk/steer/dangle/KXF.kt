package com.kk.sdk.steer.dangle

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.floatview.KKIconFloatView
import com.kk.sdk.steer.floatview.KKNoticeFloating
import com.kk.sdk.steer.instrue.HttpImpl
import com.kk.sdk.steer.present_pack.PresentPackActivity
import kotlin.math.abs

/**
 * The float button: a KKIconFloatView over the game's resumed activity while a user is logged in,
 * kept at the side edge where it was last dropped, with the red dot of unread messages and, until
 * it is closed, the notice of who is signed in. A tap opens the gift centre.
 */
class KXF private constructor() {
    private var mHost: Activity? = null
    private var mFloat: KKIconFloatView? = null
    private var mNotice: KKNoticeFloating? = null
    private var vip = 0
    private var yz = 0
    private var isLeft = true
    private var mOffsetY = 0f
    private var mDownX = 0f
    private var mDownY = 0f
    private var mDownOffsetY = 0f
    private var isMoved = false

    companion object {
        private val mInstance = KXF()

        @JvmStatic
        fun getInstance() = mInstance
    }

    /** Shows the float button over the top activity (not over the SDK's own), or updates the one shown. */
    fun onCreate() {
        val activity = ActivityUtils.getTopActivity() ?: return
        if (AuthInfo.isLoginOut() || activity.javaClass.name.startsWith("com.kk.sdk.")) return
        if (mHost != activity) {
            mHost = activity
            mFloat = KKIconFloatView(activity).apply {
                translationY = mOffsetY
                clickFloat = object : KKIconFloatView.ClickFloat {
                    override fun onClick() = floatClick(activity, "")
                }
                setOnClickListener { clickFloat() }
                setOnTouchListener { view, event -> onDrag(view as KKIconFloatView, event) }
            }
            content(activity).addView(mFloat, floatParams())
        }
        mFloat?.apply {
            setIcon(vip, yz)
            onInvalidate(isLeft, false)
            val unread = KKBridge.getConfigurator().gameReadSatu?.toMap()?.values?.any { it != "0" } ?: false
            readIcon().visibility = if (unread) View.VISIBLE else View.GONE
        }
    }

    /** The notice of who is signed in, beside the float button until its close button is tapped. */
    fun hintUserInfo() {
        val activity = mHost ?: return
        // The flag is set once the notice has been closed.
        if (HttpImpl.getInstance().isUserInfoHintClosed || mNotice != null) return
        mNotice = KKNoticeFloating(activity).apply {
            setContent(activity.getString(R.string.july_float_user_hint, TextUtils.htmlEncode(AuthInfo.getUsername())))
            onCloseView {
                HttpImpl.getInstance().isUserInfoHintClosed = true
                (parent as? ViewGroup)?.removeView(this)
                mNotice = null
            }
        }
        content(activity).addView(mNotice, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
    }

    fun setFloat(yz: Int, vip: Int) {
        this.yz = yz
        this.vip = vip
        mFloat?.setIcon(vip, yz)
    }

    /** Takes the float button and the notice off [activity], if they are on it. */
    fun onDestroy(activity: Activity?) {
        if (activity == null || activity != mHost) return
        mFloat?.let { content(activity).removeView(it) }
        mNotice?.let { content(activity).removeView(it) }
        mHost = null
        mFloat = null
        mNotice = null
    }

    fun floatClick(activity: Activity, arg: String) {
        PresentPackActivity.entry(activity)
    }

    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)

    private fun floatParams() =
        FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, (if (isLeft) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL)

    // The button follows the finger; released, it settles at the nearer side edge. A touch that
    // did not move is a tap.
    private fun onDrag(view: KKIconFloatView, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.rawX
                mDownY = event.rawY
                mDownOffsetY = view.translationY
                isMoved = false
                view.onInvalidate(isLeft, true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - mDownX
                val dy = event.rawY - mDownY
                isMoved = isMoved || abs(dx) + abs(dy) > ViewConfiguration.get(view.context).scaledTouchSlop
                view.translationX = dx
                view.translationY = mDownOffsetY + dy
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isMoved) isLeft = view.left + view.translationX + view.width / 2 < (view.parent as View).width / 2
                mOffsetY = view.translationY
                view.translationX = 0f
                view.layoutParams = floatParams()
                view.onInvalidate(isLeft, false)
                if (!isMoved && event.actionMasked == MotionEvent.ACTION_UP) view.performClick()
            }
        }
        return true
    }
}
