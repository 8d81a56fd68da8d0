/*
 * Test helper that, on first read of data, copies the demo data into a temp folder, starts
 * VendorApi as a separate java process on a free port, and records its address and folder in
 * system properties. launch writes a manifest into that folder, builds ManifestActivity with
 * Robolectric and pumps the main looper through waitFor until the fragment in fragment_container
 * has a view. The row helpers read only the settings RecyclerView's child views, so they see just
 * the rows currently laid out.
 */
package com.norvario.core

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.norvario.core.manifest.ManifestActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.time.Duration

// Runs the stand-in vendor server (stubs/api) once for the test JVM, and launches the app against it.
object Vendor {
    val data: File by lazy {
        // The folder is reused whenever test.vendor.data is set, as this block does once the
        // server answers, so a JVM starts at most one process.
        System.getProperty("test.vendor.data")?.let { return@lazy File(it) }
        val dir = Files.createTempDirectory("vendor").toFile()
        File("stubs/api/data").copyRecursively(dir)
        // The OS picks a free port for a throwaway socket, which is closed before the server binds
        // that port.
        val port = ServerSocket(0).use { it.localPort }
        val process = ProcessBuilder("java", "stubs/api/VendorApi.java", "$port", dir.path).inheritIO().start()
        // Kills the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls 300 times at 100 ms, about 30 seconds, until a connection succeeds.
        repeat(300) {
            if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) {
                // Both properties are set only after the port accepts a connection, so host never
                // names a server that is not listening.
                System.setProperty("vendor.host", "http://127.0.0.1:$port")
                System.setProperty("test.vendor.data", dir.path)
                return@lazy dir
            }
            Thread.sleep(100)
        }
        error("the stand-in server did not start")
    }

    // The stand-in server's address (reading data starts the server first).
    val host: String get() = data.let { System.getProperty("vendor.host")!! }

    /**
     * The path is relative to the data folder, and reading data first starts the server; missing
     * parent folders are created.
     */
    fun write(path: String, text: String) = File(data, path).apply { parentFile.mkdirs() }.writeText(text)

    // Starts the app on this manifest (the demo data's when null) and waits for its first screen.
    fun launch(manifest: String? = null): ManifestActivity {
        // Always overwrites the same manifest file, so a null argument restores the demo copy over
        // whatever an earlier test wrote.
        write("manifests/mariposacocasheriff.json", manifest ?: File("stubs/api/data/manifests/mariposacocasheriff.json").readText())
        val activity = Robolectric.buildActivity(ManifestActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container)?.view != null }
        return activity
    }

    fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            // Each of the 400 rounds advances the main looper by 20 ms and then sleeps 10 ms of
            // real time, so work off the main thread can progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        // fail throws AssertionError, ending the test.
        fail("timed out")
    }

    fun recycler(activity: ManifestActivity): RecyclerView = activity.findViewById(R.id.settings_list)

    // The row of the settings list with this title.
    fun row(activity: ManifestActivity, title: String): View {
        val list = recycler(activity)
        // first throws NoSuchElementException when no laid-out row has that title.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { rowTitle(it) == title }
    }

    fun rowTitle(row: View): String {
        val card = row.findViewById<CardView>(R.id.settings_card)
        val first = card.getChildAt(0)
        if (first is TextView) return first.text.toString()
        // the Vertical row shows an image in place of its title
        return row.findViewById<TextView>(R.id.settings_title)?.text?.toString()
            ?: row.findViewById<View>(R.id.settings_container).contentDescription.toString()
    }

    fun rowTitles(activity: ManifestActivity): List<String> {
        val list = recycler(activity)
        return (0 until list.childCount).map { rowTitle(list.getChildAt(it)) }
    }

    fun tap(activity: ManifestActivity, title: String) {
        // The click goes to settings_container, not to the row view itself.
        row(activity, title).findViewById<View>(R.id.settings_container).performClick()
    }

    // Every text shown under this view.
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
