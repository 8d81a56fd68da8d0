/*
 * Exercises screens reached from settings rows: legal pages loaded from served JSON, along with
 * the text shown when loading fails; the PIN dialog that seven taps on the app icon open; and the
 * biometric switches, whose state must survive leaving and reopening their page.
 */
package com.norvario.core

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import com.norvario.core.Vendor.launch
import com.norvario.core.Vendor.tap
import com.norvario.core.Vendor.texts
import com.norvario.core.Vendor.waitFor
import com.norvario.core.features.app_pin_protection.BiometricSettingsFragment
import com.norvario.core.features.page.PageFragment
import com.norvario.core.manifest.ManifestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    /**
     * Taps a row, waits for the page fragment and its single non-empty text, checks that the title
     * matches the row, then pops back so the next call starts from the list.
     */
    private fun openPage(activity: ManifestActivity, row: String): List<String> {
        tap(activity, row)
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PageFragment }
        val page = activity.findViewById<LinearLayout>(R.id.list_container)
        // The page shows one text, which is filled once the feed arrives, so waiting for it to be
        // non-empty waits for the load.
        waitFor { texts(page).single().isNotEmpty() }
        assertEquals(row, activity.title)
        return texts(page).also { activity.supportFragmentManager.popBackStackImmediate() }
    }

    @Test
    fun pagesShowTheirFeedOrThatItFailed() {
        val activity = launch()
        assertTrue(openPage(activity, "Accessibility Statement").single().contains("usable by everyone"))
        // After popping back, the rows must be rebuilt before another row can be tapped.
        waitFor { Vendor.rowTitles(activity).isNotEmpty() }
        assertTrue(openPage(activity, "Mariposa County Privacy Policy").single().contains("The county keeps"))
        // Moving the served file away makes the next load fail; the finally block moves it back so
        // later tests still find it.
        File(Vendor.data, "legal/accessibilityStatement.json").renameTo(File(Vendor.data, "legal/moved.json"))
        try {
            waitFor { Vendor.rowTitles(activity).isNotEmpty() }
            assertEquals(listOf("This page could not be loaded."), openPage(activity, "Accessibility Statement"))
        } finally {
            File(Vendor.data, "legal/moved.json").renameTo(File(Vendor.data, "legal/accessibilityStatement.json"))
        }
    }

    private fun tapIcon(activity: ManifestActivity, times: Int) = repeat(times) { activity.findViewById<android.view.View>(R.id.app_icon_btn).performClick() }

    @Test
    fun sevenIconTapsOpenThePinDialogWhichChecksThePin() {
        // With a manifest without features, seven taps open no dialog.
        var activity = launch("""{"features": {}}""")
        tapIcon(activity, 7)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        activity = launch()
        // Six taps, a seven-second pause and one more tap open nothing, because the pause restarts
        // the count; that tap and the six below make seven and open the dialog.
        tapIcon(activity, 6)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        tapIcon(activity, 1)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        tapIcon(activity, 6)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val pin = dialog.findViewById<EditText>(R.id.passwordET)
        dialog.findViewById<Button>(R.id.goBtn).performClick()
        // A blank PIN shows the toast and gives the field a red-stroked background.
        assertEquals("Oops! You left the password field blank...", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.rounded_grey_red_stroke, shadowOf(pin.background).createdFromResId)

        val log = File(activity.filesDir, "session.log")
        pin.setText("1111")
        dialog.findViewById<Button>(R.id.goBtn).performClick()
        // The outcome can be seen in the session log: a wrong PIN logs invalid and the right one
        // logs valid.
        waitFor { log.readText().contains("Vendor - Information: invalid") }
        pin.setText("4321")
        dialog.findViewById<Button>(R.id.goBtn).performClick()
        waitFor { log.readText().contains("Vendor - Information: valid") }
        dialog.findViewById<Button>(R.id.cancelBtn).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun biometricSwitchesAreKept() {
        // This launch only stores a signed-in state for the next one.
        launch().isUserLoggedIn = true
        // Switches are listed for Login and for each feature that enables biometrics; News has no
        // flag, so it gets no switch.
        val activity = launch("""{"login": {"enableBiometrics": true}, "features": {"tips": {"title": "Submit a Tip", "enableBiometrics": true},
            "news": {"title": "News"}}}""")
        fun open(): List<Switch> {
            tap(activity, "Biometric Settings")
            waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is BiometricSettingsFragment }
            val page = activity.findViewById<LinearLayout>(R.id.list_container)
            // Every child of the page is taken to be a Switch.
            return (0 until page.childCount).map { page.getChildAt(it) as Switch }
        }
        var switches = open()
        assertEquals(listOf("Login", "Submit a Tip"), switches.map { it.text.toString() })
        // The second switch, turned on here, must still be on after leaving and reopening the
        // page, while Login stays off.
        switches[1].performClick()
        activity.supportFragmentManager.popBackStackImmediate()
        waitFor { Vendor.rowTitles(activity).isNotEmpty() }
        switches = open()
        assertEquals(listOf(false, true), switches.map { it.isChecked })
    }
}
