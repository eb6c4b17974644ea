// Stands in for AndroidAutoSize (me.jessyan:autosize), which Maven Central does not serve: every activity
// is adapted to the design size, with the listener called before and after.
package me.jessyan.autosize;

import android.app.Activity;

public class DefaultAutoAdaptStrategy {
    public void applyAdapt(Object target, Activity activity) {
        onAdaptListener listener = AutoSizeConfig.getInstance().getOnAdaptListener();
        if (listener != null) {
            listener.onAdaptBefore(target, activity);
        }
        AutoSize.autoConvertDensityOfGlobal(activity);
        if (listener != null) {
            listener.onAdaptAfter(target, activity);
        }
    }
}
