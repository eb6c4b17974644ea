/*
 * Shows the gift pack screen inside a DrawerLayout whose start drawer opens by itself on each
 * resume, and finishes the activity when that drawer closes. Companion entry points start it, some
 * with a page index extra that onCreate passes to PresentPackFrameFragment. While the activity
 * lives, a PresentPackReceiver is registered on LocalBroadcastManager. On the token-out broadcast
 * the activity opens AuthActivity and finishes. The close icon, or a quick double tap on the
 * content areas, closes the drawer, and onDrawerClosed then calls finish.
 */
package com.kk.sdk.steer.present_pack

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.KeyboardUtils
import com.effective.android.panel.utils.hideSoftInput
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseActivity
import com.kk.sdk.basic.instrue.MenuButtonConfig
import com.kk.sdk.steer.auth.AuthActivity
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.receiver.PresentPackListenerReceiver
import com.kk.sdk.steer.present_pack.receiver.PresentPackReceiver
import com.kk.sdk.steer.present_pack.receiver.PresentPackReceiver.Companion.GIFT_BAG_V2_RESULT
import com.kk.sdk.steer.present_pack.receiver.PresentPackReceiver.Companion.USER_INFO_OUT_TOKEN
import com.kk.sdk.steer.present_pack.sub_page.PresentPackFrameFragment
import kotlin.math.abs

/**
 * 礼包中心 v2
 */
class PresentPackActivity : KBaseActivity(), DrawerLayout.DrawerListener, View.OnClickListener, PresentPackListenerReceiver {

    /**
     * Set in onRegisterBroadcast and cleared in onUnRegisterBroadcast, so it is non-null only
     * while registered.
     */
    private var mPresentPackReceiver: PresentPackReceiver? = null
    private var mRootContainer: DrawerLayout? = null
    /**
     * onDrawerClosed compares its id with the closing drawer to decide whether to finish.
     */
    private var mMenusFrame: View? = null
    /**
     * Time of the previous tap on mainLayout or emptyLayout, used for the 1000 ms double-tap
     * check. It starts at 0, so a first tap never counts as the second of a pair.
     */
    private var lastClickTime = 0L

    companion object {

        /**
         * Starts without the page extra, so the first page is MenuButtonConfig.gif_bag.
         */
        @JvmStatic
        fun entry(mContext: Context) {
            mContext.startActivity(Intent(mContext, PresentPackActivity::class.java))
        }

        @JvmStatic
        fun entryUserCenter(mContext: Context) {
            entryPage(mContext, MenuButtonConfig.profile)
        }

        @JvmStatic
        fun entryService(mContext: Context) {
            entryPage(mContext, MenuButtonConfig.server)
        }

        /**
         * The "mPageIndex" key must match the key onCreate reads.
         */
        private fun entryPage(mContext: Context, mPageIndex: Int) {
            val mIntent = Intent(mContext, PresentPackActivity::class.java)
            mIntent.putExtra("mPageIndex", mPageIndex)
            mContext.startActivity(mIntent)
        }

        /**
         * Starts without the page extra, so the first page is the default one.
         */
        @JvmStatic
        fun entryForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PresentPackActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_gift_bag_v2_activity)
        mRootContainer = findViewById(R.id.mRootContainer)
        mMenusFrame = findViewById(R.id.mMenusFrame)
        // Without the extra the first page index is MenuButtonConfig.gif_bag; entryService passes
        // MenuButtonConfig.server and entryUserCenter passes MenuButtonConfig.profile.
        val mPageIndex = intent.getIntExtra("mPageIndex", MenuButtonConfig.gif_bag)
        loadRootFragment(R.id.mRootGiftContainer, PresentPackFrameFragment.newInstance(mPageIndex))
        // Locked closed, so the user cannot swipe the drawer; onResume opens it in code instead.
        mRootContainer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        mRootContainer?.setDrawerShadow(ColorDrawable(Color.TRANSPARENT), Gravity.START) //设置Drawerlayout阴影
        mRootContainer?.setScrimColor(Color.TRANSPARENT) //设置侧滑菜单弹出时Drawerlayout遮罩的颜色
        mRootContainer?.setDrawerShadow(ColorDrawable(Color.TRANSPARENT), Gravity.END) //为右侧菜单指定一个阴影
        mRootContainer?.elevation = 0F //设置侧滑菜单的阴影无效
        // Lets onDrawerClosed finish the activity; onDestroy removes the listener.
        mRootContainer?.addDrawerListener(this)
        val mIntArrayOf = intArrayOf(R.id.mCloseBackIcon, R.id.mainLayout, R.id.emptyLayout)
        mIntArrayOf.forEach {
            findViewById<View>(it).setOnClickListener(this)
        }
        onRegisterBroadcast()
    }

    /**
     * 注册广播
     */
    private fun onRegisterBroadcast()  {
        // Unregisters an earlier receiver first, so a repeat call cannot leave two receivers
        // registered.
        mPresentPackReceiver?.run{
            onUnRegisterBroadcast()
        }
        mPresentPackReceiver = PresentPackReceiver().apply {
            setListenerReceiver(this@PresentPackActivity)
        }
        // Registered on the LocalBroadcastManager of KKBridge's context; onUnRegisterBroadcast
        // must use that same instance to unregister it.
        LocalBroadcastManager.getInstance(KKBridge.getContext()).registerReceiver(mPresentPackReceiver!!, PresentPackReceiver.intentFilter)
    }

    /**
     * 解除广播
     */
    private fun onUnRegisterBroadcast() {
        mPresentPackReceiver?.let{
            // Drops the listener before unregistering, so the receiver no longer calls back into
            // this activity.
            it.setListenerReceiver(null)
            LocalBroadcastManager.getInstance(KKBridge.getContext()).unregisterReceiver(it)
            mPresentPackReceiver = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The drawer is locked closed, so opening it here with animation is how the content first
        // appears. The isDrawerOpen check skips a second open on later resumes.
        mRootContainer?.run {
            if (!isDrawerOpen(Gravity.START)) {
                openDrawer(Gravity.START, true)
            }
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerClosed(drawerView: View) {
        // Every close path, from the close icon or a double tap, ends here and finishes the
        // activity.
        if (mMenusFrame?.id == drawerView.id) {
            finish()
        }
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDestroy() {
        super.onDestroy()
        onUnRegisterBroadcast()
        mRootContainer?.removeDrawerListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mCloseBackIcon -> {
                // finish comes later, from onDrawerClosed, once the drawer has closed.
                mRootContainer?.closeDrawer(Gravity.START, true)
            }
            R.id.mainLayout, R.id.emptyLayout -> {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: taps at 5000 and 5600 ms are 600 apart, under 1000, so the second tap
                // acts. Taps 1500 apart only update lastClickTime. abs keeps a clock step
                // backwards from giving a negative gap.
                if (abs(currentTimeMillis - lastClickTime) < 1000) {
                    // While the keyboard shows, a double tap only hides it; another double tap is
                    // needed to close the drawer.
                    if (KeyboardUtils.isSoftInputVisible(this)) {
                        hideSoftInput() //隐藏键盘
                    } else {
                        mRootContainer?.closeDrawer(Gravity.START, true)
                    }
                }
                lastClickTime = currentTimeMillis
            }
        }
    }

    override fun onListenerReceiver(context: Context?, intent: Intent?) {
        when (intent?.action) {
            USER_INFO_OUT_TOKEN -> {
                // A missing extra reads as false, so the broadcast is then ignored.
                if (intent.getBooleanExtra(GIFT_BAG_V2_RESULT, false)) {
                    // The auth screen is started first, then this screen finishes.
                    AuthActivity.outTokenEntry(this)
                    finish()
                }
            }
        }
    }
}
