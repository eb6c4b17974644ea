/*
 * Shows a centred loading dialog over an Activity and cancels such dialogs on request. showLoading
 * ignores non-Activity contexts, builds an AppCompatDialog with the loader layout, wires an
 * optional cancel callback and records the dialog in a static list before showing it. stopLoading
 * cancels every recorded dialog still showing, which also fires its callback, and then forgets
 * them all. The list keeps each dialog until stopLoading runs.
 */
package com.kk.sdk.basic.refresh;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.kk.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every dialog shown is added to LOADERS, and stopLoading cancels those still showing and empties
 * the list.
 */
public class KLoader {
    //缩放比
    private static final int LOADER_SIZE_SCALE = 8;
    //偏移比
    private static final int LOADER_OFFSET_SCALE = 10;
    //记录所有有效的加载器
    private static final List<AppCompatDialog> LOADERS = new ArrayList<>();

    /**
     * loader被取消时的回调
     **/
    public interface OnCancelListener {
        /**
         * Called when the dialog is cancelled, whether by the user or by stopLoading.
         */
        void onCanceled();
    }

    /**
     * 显示loader
     */
    public static void showLoading(Context ctx, final OnCancelListener mOnCancelListener) {
        //如果当前不是activity，不能显示loader
        if (!(ctx instanceof Activity)) return;
        //创建Loader,自适应
        AppCompatDialog appCompatDialog = new AppCompatDialog(ctx, R.style.g_play_base_loader_dialog);
        //设置loader内部的布局
        appCompatDialog.setContentView(R.layout.g_base_loader_layout);
        // The window may be null, in which case the gravity step is skipped.
        Window window = appCompatDialog.getWindow();
        //设置取消的监听
        appCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is optional; a null listener makes cancelling silent.
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCanceled();
                }
            }
        });
        if (null != window) {
            //设置窗体参数
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置loader的位置，屏幕中心
            lp.gravity = Gravity.CENTER;
        }
        //添加到List中
        LOADERS.add(appCompatDialog);
        //loader显示
        appCompatDialog.show();
    }

    /**
     * 停止loader
     */
    public static void stopLoading() {
        for (AppCompatDialog loader : LOADERS) {
            if (loader != null && loader.isShowing()) {
                // cancel runs the dialog's cancel listener, so each caller's onCanceled fires
                // here.
                loader.cancel();
            }
        }
        // Cleared after the loop, dropping already-dismissed dialogs too.
        LOADERS.clear();
    }
}
