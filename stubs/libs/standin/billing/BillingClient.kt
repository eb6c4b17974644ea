// Stands in for the outside payment services (the pay modes zfypay, alipay, miniprogram and heepay),
// which cannot be had here: every payment ends unpaid, answered on the main thread.
package standin.billing

import android.os.Handler
import android.os.Looper
import android.util.Log

object BillingClient {

    fun pay(mode: String, order: String, onResult: (paid: Boolean) -> Unit) {
        Log.i("BillingClient", "$mode payment of $order: unpaid")
        Handler(Looper.getMainLooper()).post { onResult(false) }
    }
}
