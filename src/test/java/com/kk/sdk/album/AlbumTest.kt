/*
 * Drives the album picker end to end under Robolectric. A KBaseActivity hosts a CallerFragment
 * whose view is a picker (FileImageView or FileVideoView) or a bare View. The album opens either
 * from the picker's button or from Album.getInstance(). Files written under DCIM are listed
 * through MediaStoreStandIn, which is registered for the MediaStore authority before each test.
 * Picked files are uploaded to the server StandIn configures, and the addresses handed to the
 * callback are checked against NetworkRoutes.files. Each step waits in settleUntil, because the
 * album reads off the main thread.
 */
package com.kk.sdk.album

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.game.network.StandIn
import com.kk.sdk.R
import com.kk.sdk.album.ui.AlbumFolderFragment
import com.kk.sdk.album.ui.AlbumFragment
import com.kk.sdk.album.ui.AlbumPanelFragment
import com.kk.sdk.album.ui.AlbumVideoPreviewFragment
import com.kk.sdk.album.utils.videolist.widget.video_view.AlbumVideoPlayer
import com.kk.sdk.basic.KBaseActivity
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.path.view.FileImageView
import com.kk.sdk.path.view.FileImageViewCallback
import com.kk.sdk.path.view.FileVideoView
import com.kk.sdk.path.view.FileVideoViewCallBack
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.kk.example.GameTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.NetworkRoutes
import standin.media.MediaStoreStandIn

@RunWith(GameTestRunner::class)
class AlbumTest {
    /** The game's screen, holding the view that opens the album. */
    class CallerFragment(private val content: (Context) -> View) : KBaseFragment() {
        /**
         * Layout id zero; the view comes from content through onCreateView below.
         */
        override fun getLayoutId() = 0

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = content(inflater.context)
    }

    private lateinit var activity: KBaseActivity
    private lateinit var caller: CallerFragment
    /**
     * Filled by uploads.onResult; tests wait until it is non-empty, then read its first address.
     */
    private val uploaded = ArrayList<String>()
    /** What the picker views hand back to the game's screen: the addresses of the uploaded files. */
    private val uploads = object : FileImageViewCallback, FileVideoViewCallBack {
        override fun onShowLoading() {}

        override fun onResult(ls: List<String>) {
            uploaded += ls
        }
    }

    @Before
    fun setUp() {
        // Makes MediaStoreStandIn answer the album's MediaStore queries.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun imagesAreListedByFolderAndThePickedOneGoesBackToTheCaller() {
        StandIn.configure()
        listOf("Camera/a.jpg", "Camera/b.png", "Camera/v.mp4").forEach { media(it) }
        // 16 bytes rather than the default 8, so the uploaded bytes identify this file.
        val shot = media("Shots/c.jpg", 16)
        val picker = show { FileImageView(it) }
        picker.attachFragment = caller
        picker.setCallBack(uploads)
        picker.findViewById<View>(R.id.july_up_load_img_v1).performClick()
        // Three entries: a.jpg, b.png and c.jpg; the image album leaves out v.mp4.
        settleUntil { album()!!.mAdapter!!.data.size == 3 }
        val album = album()!!
        album.click(R.id.albumFolderLayout)
        val folders = album.childFragmentManager.fragments.first() as AlbumFolderFragment
        val names = folders.mAdapter!!.data.map { it.name }
        // The names are compared as a set, and only "All" is required to come first.
        assertEquals(setOf("All", "Camera", "Shots"), names.toSet())
        assertEquals("All", names[0])
        settleUntil { folders.grid().childCount == 3 }
        // The position is taken from names, since Camera and Shots may come in either order.
        folders.grid().findViewHolderForAdapterPosition(names.indexOf("Shots"))!!.itemView.performClick()
        assertEquals(listOf(shot.path), album.mAdapter!!.data.map { it.path })

        settleUntil { album.grid().childCount == 1 }
        // Checks the one picture; the done button then uploads it and the album panel closes.
        album.grid().tap(0, R.id.albumChecked)
        album.click(R.id.mCheckItemTextView)
        settleUntil { uploaded.isNotEmpty() && activity.supportFragmentManager.fragments.none { it is AlbumPanelFragment } }
        // The server keeps the upload under the name after /files/ in the returned address, and
        // its bytes must equal the file's.
        assertArrayEquals(shot.readBytes(), NetworkRoutes.files[uploaded[0].substringAfter("/files/")])
    }

    @Test
    fun theMaximumCountStopsFurtherPicks() {
        repeat(3) { media("Camera/$it.jpg") }
        show { View(it) }
        // Opened straight on the caller fragment: multiple images, at most two.
        Album.getInstance().multipleImageAlbum(false).setMaxSelectCount(2).onSuccess {}.execute(caller)
        settleUntil { album()!!.grid().childCount == 3 }
        val album = album()!!
        (0..2).forEach { album.grid().tap(it, R.id.albumChecked) }
        assertEquals("最多选2", ShadowToast.getTextOfLatestToast())
        assertEquals(2, album.mCheckItem.size)
        // The done label reads checked over maximum, here 2/2.
        assertEquals("Done 2/2", album.requireView().findViewById<TextView>(R.id.mCheckItemTextView).text)
    }

    @Test
    fun theVideoAlbumFiltersBySizeAndTypeAndPreviewsTheVideo() {
        StandIn.configure()
        // 32 bytes; the only file expected to pass the video filters.
        val clip = media("Movies/clip.mp4", 32)
        media("Movies/clip.3gp")
        media("Camera/a.jpg")
        // Grown to 100 shl 20 bytes (100 MiB) without writing data, too big for the size filter.
        RandomAccessFile(media("Movies/big.mp4"), "rw").use { it.setLength(100L shl 20) }
        val picker = show { FileVideoView(it) }
        picker.attachFragment = caller
        picker.setCallBack(uploads)
        picker.findViewById<View>(R.id.july_up_load_video_v1).performClick()
        settleUntil { album()!!.grid().childCount == 1 }
        val album = album()!!
        // Only clip.mp4 remains: the 3gp is dropped by type, big.mp4 by size, and a.jpg as a
        // picture.
        assertEquals(listOf(clip.path), album.mAdapter!!.data.map { it.path })

        album.grid().tap(0, R.id.albumChecked)
        album.click(R.id.mPreViewTextView)
        // The preview opens among the album's parent's children, as the last one added.
        settleUntil { album.parentFragment!!.childFragmentManager.fragments.last() is AlbumVideoPreviewFragment }
        val preview = album.parentFragment!!.childFragmentManager.fragments.last()
        settleUntil { preview.requireView().findViewById<View>(R.id.mVideoFrame) != null }
        // The preview's player must point at the clip's local path.
        assertEquals(clip.path, preview.requireView().findViewById<AlbumVideoPlayer>(R.id.mVideoFrame).jzDataSource.currentUrl)
        // Done from the preview uploads the checked clip, as the album's own button does.
        preview.click(R.id.mCheckItemTextView)
        settleUntil { uploaded.isNotEmpty() }
        assertArrayEquals(clip.readBytes(), NetworkRoutes.files[uploaded[0].substringAfter("/files/")])
    }

    @Test
    fun anEmptyDeviceShowsTheEmptyView() {
        show { View(it) }
        // This test writes no media, and the album is expected to list nothing.
        Album.getInstance().singleImage(false).onSuccess {}.execute(caller)
        settleUntil { album()!!.mAdapter!!.emptyLayout!!.findViewById<TextView>(R.id.g_base_state_text).isShown }
        val album = album()!!
        assertEquals("No pictures on this device", album.mAdapter!!.emptyLayout!!.findViewById<TextView>(R.id.g_base_state_text).text)
        // With nothing to pick, the done button is hidden.
        assertEquals(View.GONE, album.requireView().findViewById<View>(R.id.mCheckItemTextView).visibility)
    }

    /** A file of the device's shared storage, where the media store stand-in looks. */
    private fun media(path: String, size: Int = 8) = File(Environment.getExternalStorageDirectory(), "DCIM/$path").apply {
        // DCIM and its subfolder may not exist yet.
        parentFile!!.mkdirs()
        // The content is bytes 0 to size-1; size 8 gives 0..7.
        writeBytes(ByteArray(size) { it.toByte() })
    }

    /**
     * Starts a KBaseActivity and loads a CallerFragment into a new container. Returns the view
     * that make built once the fragment has created it, and sets activity and caller, which later
     * calls read.
     */
    private fun <V : View> show(make: (Context) -> V): V {
        val controller = Robolectric.buildActivity(KBaseActivity::class.java)
        // The theme is set before setup creates the activity's views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        activity = controller.setup().get()
        // The generated id lets loadRootFragment find the container.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        var view: V? = null
        caller = CallerFragment { context -> make(context).also { view = it } }
        activity.loadRootFragment(container.id, caller)
        settleUntil { view != null }
        return view!!
    }

    /**
     * Null unless an AlbumPanelFragment is the activity's last fragment; otherwise its first
     * child, cast to AlbumFragment, which throws if the child is of another class.
     */
    private fun album() = activity.supportFragmentManager.fragments.lastOrNull()
        ?.let { it as? AlbumPanelFragment }?.childFragmentManager?.fragments?.firstOrNull() as AlbumFragment?

    /** Runs the main thread, and the album's reading off it, until the condition holds (and throws not). */
    private fun settleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // A throwing condition counts as false, so lookups like album()!! are retried while views
        // still load.
        while (!runCatching(done).getOrDefault(false)) {
            assertTrue("Timed out", System.currentTimeMillis() < deadline)
            // Advances the main looper 20 ms a round, running posted and delayed work; the sleep
            // leaves time for background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    private fun Fragment.grid() = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * The holder must already be laid out, or the !! throws; callers first wait for the child
     * count.
     */
    private fun RecyclerView.tap(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
}
