// Stands in for the sign-in services of Google, Facebook, LINE, Twitter and TikTok, which cannot be had
// here: each provider has one account on this device, made on its first sign-in and kept in the app's
// preferences, and signing in hands that account's id and name back on the main thread.
package standin.signin

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class SignInClient(private val provider: String) {

    fun signIn(context: Context, onSignedIn: (openId: String, nickName: String) -> Unit) {
        val accounts = context.getSharedPreferences("standin.signin", Context.MODE_PRIVATE)
        val openId = accounts.getString(provider, null)
            ?: UUID.randomUUID().toString().also { accounts.edit().putString(provider, it).apply() }
        Handler(Looper.getMainLooper()).post { onSignedIn(openId, "$provider user") }
    }
}
