/*
 * Hooks into the lifecycle of each activity through the bridge's Application once initialize is
 * called. On creation, each activity is forced to sensor landscape, payment is set up, and the
 * game API address is fetched; that fetch retries on the top activity every 555 ms until the
 * configurator is ready. On resume, a 15-second timer pulls config and order history for logged-in
 * users, and the floating window is shown. Pause cancels the timer, and pause, stop and destroy
 * each remove the floating window.
 */
package com.kk.sdk.steer.page_listen;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.kk.sdk.basic.data_clzz.AuthInfo;
import com.kk.sdk.path.instrue.rx_timer.RxTimer;
import com.kk.sdk.path.trade.TradeHelper;
import com.kk.sdk.steer.dangle.KXF;
import com.kk.sdk.steer.entrance.KKBridge;
import com.kk.sdk.steer.thread.KKThreadProxy;

import kotlin.Unit;

/**
 * 页面生命周期
 */
public class PageListen {
    /**
     * Set on the first initialize call so later calls return without registering a second set of
     * callbacks.
     */
    private boolean isInit;
    private static final String TAG = "PageListen";
    /**
     * Bound to the main looper, so delayed retries of requestGameApiUrl run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PageListen() {
    }

    public static PageListen get() {return SingleHolder.INSTANCE;}

    public void initialize() {
        if (isInit) return;
        isInit = true;

        registerLifecycle();
    }

    //生命周期设置
    private void registerLifecycle() {
        KKBridge.getContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
                // Applies to every activity created after registration, not only the SDK's own.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                //初始化支付
                TradeHelper.getInstance().init(activity);
                //接口地址获取
                requestGameApiUrl(activity);

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                Log.d(TAG, "onActivityResumed: " + activity.getClass().getSimpleName());

                // Starts polling on every resume, every 15000 ms (15 s), until the pause. Each tick
                // uses the activity captured at the time of that resume.
                RxTimer.getInstance().interval(15000, time -> {
                    LogUtils.dTag(TAG, time + "---RxTimer");
                    queryWuYiConfigConfig(activity);
                    return Unit.INSTANCE;
                });
                //显示悬浮窗
                onShowFloating(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
                // Stops the interval started in onActivityResumed so it does not keep polling with
                // the paused activity.
                RxTimer.getInstance().cancel();

                // Pause, stop and destroy all call onHideFloating, so KXF.onDestroy can run
                // several times for one activity.
                onHideFloating(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped: " + activity.getClass().getSimpleName());

                onHideFloating(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());

                onHideFloating(activity);
            }
        });
    }

    /**
     * 定时拉取配置并查询历史订单，未登录时跳过
     */
    private void queryWuYiConfigConfig(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // Returns before touching the configurator when logged out. When the configurator is not
        // ready, this tick does nothing and the next tick tries again.
        if (AuthInfo.isLoginOut()) return;
        if (KKBridge.getConfigurator().isReady()) {
            //接口
            KKThreadProxy.onConfig(activity);
            // The second argument is true only when the polled activity's simple name is
            // AuthActivity.
            TradeHelper.getInstance().queryHistoryOrder(activity, name.equals("AuthActivity"));
        }

    }

    /**
     * 配置就绪后获取接口地址，否则延迟后对顶层页面重试
     */
    private void requestGameApiUrl(Activity activity) {
        // Example: if the configurator becomes ready 1.2 s after creation, retries run at about
        // 555, 1110 and 1665 ms. The last retry calls getGameApi with whatever activity is on top
        // at that moment, which may not be the one that was created.
        if (KKBridge.getConfigurator().isReady()) KKThreadProxy.getGameApi(activity);
        else mHandler.postDelayed(() -> requestGameApiUrl(ActivityUtils.getTopActivity()), 555);

    }


    /**
     * 销毁悬浮窗
     *
     * @param activity a
     */
    private void onHideFloating(Activity activity){
        KXF.getInstance().onDestroy(activity);
    }

    /**
     * 显示悬浮窗
     *
     * @param activity a
     */

    private void onShowFloating(Activity activity) {
        Log.d(TAG, "onShowFloating: logInUser11= " + KKBridge.userEvent().loginUserInfo());
        // Runs on every resume; the matching KXF.onDestroy runs on the following pause.
        KXF.getInstance().onCreate();
        KXF.getInstance().hintUserInfo();
        // showDialog is called on every resume, not only on the first one.
        KKBridge.updateEvent().showDialog();
    }

    private static final class SingleHolder {
        private static final PageListen INSTANCE = new PageListen();
    }

}
