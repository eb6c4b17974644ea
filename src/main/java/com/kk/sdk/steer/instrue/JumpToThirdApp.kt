/*
 * Opens WeChat, whose package comes from a string resource, or LINE when the app is installed, and
 * otherwise toasts a "not installed" message. onJumpToWechat names the launcher activity
 * explicitly, while the Add variants use the package manager's launch intent.
 */
package com.kk.sdk.steer.instrue

import android.content.ComponentName
import android.content.Intent
import com.blankj.utilcode.util.AppUtils
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.steer.entrance.KKBridge

object JumpToThirdApp {

  /**
   * Resolved once, on first use of the object, from KKBridge's context.
   */
  private val wechatPackage = KKBridge.getContext().getString(R.string.service_wechat_package)
  var mWechatId: String = ""

  fun onJumpToWechat(mWechatId: String) {
    if (AppUtils.isAppInstalled(wechatPackage)) {
      val context = KKBridge.getContext()
      val intent = Intent(Intent.ACTION_VIEW)
      intent.component = ComponentName(wechatPackage, "$wechatPackage.ui.LauncherUI")
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addCategory(Intent.CATEGORY_LAUNCHER)
      context.startActivity(intent)
      // Stored only after a launch, so mWechatId keeps its old value when WeChat is missing.
      this.mWechatId = mWechatId
    } else {
      ToastView.toastInfo(KKBridge.getContext(), KKBridge.getContext().getString(R.string.no_wei_chat_app))
    }
  }

  fun onJumpToWechatAdd(mWechatId: String) {
    if (AppUtils.isAppInstalled(wechatPackage)) {
      val intent = KKBridge.getContext().packageManager.getLaunchIntentForPackage(
          wechatPackage
      )
      // Assigning flags replaces any flags the launch intent carried with NEW_TASK alone.
      intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      KKBridge.getContext().startActivity(intent)
    } else {
      ToastView.toastInfo(KKBridge.getContext(), KKBridge.getContext().getString(R.string.no_wei_chat_app))
    }
  }

  /**
   * 添加line
   */
  fun onJumpToLineAdd(mLineId: String) {
    // LINE's package name is written inline here, while WeChat's comes from a resource.
    if (AppUtils.isAppInstalled("jp.naver.line.android")) {
      val intent = KKBridge.getContext().packageManager.getLaunchIntentForPackage(
        "jp.naver.line.android")
      intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      KKBridge.getContext().startActivity(intent)
    } else {
      ToastView.toastInfo(KKBridge.getContext(), KKBridge.getContext().getString(R.string.no_line_app))
    }
  }
}
