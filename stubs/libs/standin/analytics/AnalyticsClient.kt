// Stands in for the analytics service (AppsFlyer), which cannot be had here: events go to the log.
package standin.analytics

import android.util.Log

object AnalyticsClient {

    fun logEvent(name: String, values: Map<String, Any?>) {
        Log.i("AnalyticsClient", "$name $values")
    }
}
