/*
 * Starts the app with the served manifest, prints the settings rows, draws the window into a PNG
 * under target, and checks the full row list in order, ending with the version row.
 */
package com.norvario.core

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics mode lets the decor view really draw into the bitmap, so the saved screenshot
 * holds rendered pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    // Also the README's start: prints the first screen's rows and saves its screenshot.
    @Test
    fun startShowsTheSettingsRowsOfTheServedManifest() {
        val activity = Vendor.launch()
        val titles = Vendor.rowTitles(activity)
        println("Settings rows:\n  " + titles.joinToString("\n  "))
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, so it must come after launch; a view of
        // zero size would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The list must match exactly, order included, from notification settings down to the
        // version row.
        assertEquals(listOf(
            "Notification Settings", "Verify Push Registration", "Access Controls", "Language Settings",
            "Weather Widget Settings", "Weather Units - Auto", "Biometric Settings", "Share Our App",
            "Review on App Store", "Send App Diagnostic Report", "Contact Us", "Our Website", "Built by Brand A",
            "Accessibility Statement", "Licenses", "Mariposa County Privacy Policy", "Privacy Policy", "EULA",
            "6.0.0 (13) | 5.6.1 | mariposacocasheriff"
        ), titles)
    }
}
