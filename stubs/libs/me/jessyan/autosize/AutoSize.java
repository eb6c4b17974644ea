// Stands in for AndroidAutoSize (me.jessyan:autosize), which Maven Central does not serve: each activity,
// as it is created, gets a density that makes the design width (or height) fill the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoSize {

    /** Same as checkAndInit: this replacement runs in whichever process calls it. */
    public static void initCompatMultiProcess(Context context) {
        checkAndInit(context);
    }

    public static void checkAndInit(Context context) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.application != null) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        config.init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                config.getAutoAdaptStrategy().applyAdapt(activity, activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Sets the density of the activity and of the application; without a design size nothing changes. */
    static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int design = config.isBaseOnWidth() ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        int screen = config.isBaseOnWidth() ? config.getScreenWidth() : config.getScreenHeight();
        if (design <= 0 || screen <= 0) {
            return;
        }
        float density = screen * 1.0f / design;
        float fontScale = config.isExcludeFontScale() ? 1f : activity.getResources().getConfiguration().fontScale;
        for (DisplayMetrics metrics : new DisplayMetrics[]{activity.getResources().getDisplayMetrics(),
                config.application.getResources().getDisplayMetrics()}) {
            if (config.getUnitsManager().isSupportDP()) {
                metrics.density = density;
                metrics.densityDpi = (int) (density * 160);
            }
            if (config.getUnitsManager().isSupportSP()) {
                metrics.scaledDensity = density * fontScale;
            }
        }
    }
}
