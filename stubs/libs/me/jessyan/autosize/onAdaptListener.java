// Stands in for AndroidAutoSize (me.jessyan:autosize), which Maven Central does not serve: called around
// each adaptation.
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
