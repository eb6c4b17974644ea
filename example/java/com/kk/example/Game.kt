package com.kk.example

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.drawToBitmap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.media.MediaStoreStandIn
import standin.server.StandInServer
import java.io.File
import java.time.Duration

/**
 * The example game run under Robolectric against the stand-in server, as a player uses it: the screens
 * the game and the SDK open are stacked and closed, the main thread runs along with the server, and views
 * are found by id name or text.
 */
class Game {
    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = ArrayList<ActivityController<out Activity>>()
    private var toastCount = 0

    /** What the SDK and the game toasted, in order. */
    val toasts = ArrayList<String>()

    fun start() = apply {
        StandInServer.shared()
        // The manifest's media store stand-in, over the empty one Robolectric registers first.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        open(Intent(app, GameActivity::class.java))
        settle()
    }

    fun top(): Activity = screens.last().get()

    private fun open(intent: Intent) {
        screens.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<out Activity>
        screens.add(Robolectric.buildActivity(screen, intent).setup())
    }

    /**
     * Lets the main thread and the server run, opening and closing screens as asked: for [seconds] of the
     * game's time, or else until neither has had anything to do for a moment.
     */
    fun settle(seconds: Double? = null) = apply {
        val until = System.currentTimeMillis() + 10_000
        var steps = ((seconds ?: 0.0) * 40).toInt()
        var quiet = 0
        while (if (seconds != null) steps-- > 0 else quiet < 4 && System.currentTimeMillis() < until) {
            val looper = shadowOf(Looper.getMainLooper())
            // OkHttp names its thread after the call while the call and its callback run.
            val idle = looper.isIdle && StandInServer.shared().busy.get() == 0 &&
                Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") }
            looper.idleFor(Duration.ofMillis(25))
            // A frame's draw pass, which this window never gets: it moves scrolling views (a drawer closing).
            roots().forEach { root -> views(root).forEach(View::computeScroll) }
            Thread.sleep(25)
            var moved = false
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                if (intent.component == null) println("outside the game: $intent") else open(intent)
                moved = true
            }
            while (screens.size > 1 && top().isFinishing) {
                val closed = screens.removeAt(screens.size - 1)
                closed.pause().stop().destroy()
                runCatching {
                    shadowOf(top()).receiveResult(closed.intent, shadowOf(closed.get()).resultCode, shadowOf(closed.get()).resultIntent)
                }
                screens.last().resume()
                moved = true
            }
            if (ShadowToast.shownToastCount() > toastCount) ShadowToast.getLatestToast().let { toast ->
                toasts.add(toast.view?.let { views(it) }?.mapNotNull { (it as? TextView)?.text }?.joinToString(" ") ?: ShadowToast.getTextOfLatestToast())
            }
            toastCount = ShadowToast.shownToastCount()
            quiet = if (idle && !moved) quiet + 1 else 0
        }
    }

    /** The top screen's window, the dialogs shown over it and its popup windows. */
    fun roots(): List<View> =
        listOf(top().window.decorView) + ShadowDialog.getShownDialogs().filter(Dialog::isShowing).map { it.window!!.decorView } +
            WindowManagerGlobal.getInstance().windowViews.filter { (it.layoutParams as? WindowManager.LayoutParams)?.token == top().window.decorView.windowToken }

    fun idName(view: View) =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun views(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The shown view with that id name, else the last one showing that text, else one containing it. */
    fun find(key: String): View? {
        val all = roots().flatMap { views(it) }
        return all.lastOrNull { idName(it) == key }
            ?: all.lastOrNull { (it as? TextView)?.text?.toString().equals(key, ignoreCase = true) }
            ?: all.lastOrNull { (it as? TextView)?.text?.contains(key, ignoreCase = true) == true }
    }

    /** Taps the view, or the nearest one around it that takes taps, or the list row it lies in. */
    fun tap(key: String) = apply {
        val view = checkNotNull(find(key)) { "no view: $key" }
        var target: View? = view
        while (target != null && !target.isClickable && target.parent !is AdapterView<*>) target = target.parent as? View
        val list = target?.parent as? AdapterView<*>
        if (target != null && !target.isClickable && list != null) list.getPositionForView(target).let {
            list.performItemClick(target, it, list.getItemIdAtPosition(it))
        } else (target ?: view).performClick()
        settle()
    }

    fun type(key: String, text: String) = apply {
        (checkNotNull(find(key)) { "no view: $key" } as EditText).setText(text)
    }

    /** Presses back on the shown dialog, else as a key through the top screen's window, where a popup over it takes it first. */
    fun back() = apply {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.onBackPressed()
            ?: listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { top().dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        settle()
    }

    fun text(key: String) = (find(key) as? TextView)?.text?.toString()

    /** Prints the shown views with an id or a text, nested as they stand. */
    fun show(view: View, depth: Int = 0) {
        if (!view.isShown) return
        val id = idName(view)
        val text = (view as? TextView)?.let { it.text?.toString()?.ifEmpty { null } ?: it.hint?.let { hint -> "($hint)" } }
        val shown = id != null || text != null
        if (shown) println("  ".repeat(depth) + listOfNotNull(id?.let { "#$it" }, view.javaClass.simpleName, text?.let { "\"$it\"" }).joinToString(" "))
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), if (shown) depth + 1 else depth)
    }

    fun shot(file: String) = File(file).outputStream().use {
        top().window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
