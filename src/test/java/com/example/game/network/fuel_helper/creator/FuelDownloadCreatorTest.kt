/*
 * Tests FuelDownloadCreator against the server StandIn configures. A file placed in
 * NetworkRoutes.files is downloaded and its content checked, and an APK download is checked to
 * start an activity with the package-archive type and a content URI. Each test waits in
 * StandIn.await, which runs the main looper until success hands back the file.
 */
package com.example.game.network.fuel_helper.creator

import com.example.game.network.StandIn
import com.example.game.network.callback.DownLoadHandler
import com.example.game.network.callback.FuelError
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.kk.example.GameTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.NetworkRoutes

@RunWith(GameTestRunner::class)
class FuelDownloadCreatorTest {
    @Test
    fun downloadWritesTheFile() {
        StandIn.configure()
        NetworkRoutes.files["notes.txt"] = "saved notes".toByteArray()
        assertEquals("saved notes", download("notes.txt").readText())
    }

    @Test
    fun aDownloadedApkOpensTheInstallerThroughTheAppsFileProvider() {
        StandIn.configure()
        NetworkRoutes.files["game.apk"] = byteArrayOf(1, 2, 3)
        download("game.apk")
        // The activity the download started, read from the application's shadow.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", intent.type)
        // A content scheme shows the APK is handed to the installer through a provider, not as a
        // file URI.
        assertEquals("content", intent.data!!.scheme)
    }

    /**
     * Failure or cancel throws an AssertionError that names the cause.
     */
    private fun download(name: String): File = StandIn.await { done ->
        FuelDownloadCreator("/files/$name").downloadFileName(name).executor(object : DownLoadHandler<File> {
            override fun success(value: File) = done(value)
            override fun failure(error: FuelError) = throw AssertionError(error.toString())
            override fun cancel() = throw AssertionError("cancelled")
            override fun progress(progress: Float) {}
        })
    }
}
