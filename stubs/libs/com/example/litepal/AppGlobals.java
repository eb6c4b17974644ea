// Stands in for the SDK's copy of LitePal (com.example.litepal), which no registry serves: the running
// Application, which nothing hands over, asked of the platform's ActivityThread.
package com.example.litepal;

import android.app.Application;

public class AppGlobals {
    private static Application application;

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application is running", e);
            }
        }
        return application;
    }
}
