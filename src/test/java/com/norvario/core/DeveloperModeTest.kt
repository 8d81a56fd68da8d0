/*
 * Exercises the developer mode and the diagnostic rows. A long press on the version row toggles a
 * developer preference; the test sends raw touch events and advances the main looper's clock to
 * time each press. With the flag on, rows for the last session log, the push token and feature
 * version submission appear, and they disappear again when it is turned off.
 */
package com.norvario.core

import android.os.Looper
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.norvario.core.Vendor.launch
import com.norvario.core.Vendor.row
import com.norvario.core.Vendor.rowTitles
import com.norvario.core.Vendor.tap
import com.norvario.core.Vendor.texts
import com.norvario.core.Vendor.waitFor
import com.norvario.core.error.OCVLog
import com.norvario.core.manifest.ManifestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DeveloperModeTest {
    /**
     * The version row's title, used to find the row that takes the long press.
     */
    private val version = "6.0.0 (13) | 5.6.1 | mariposacocasheriff"
    private val developerRows = listOf("Last Session Log", "Push Token", "Feature Version Submission")

    /**
     * Sends a down event and an optional move, waits millis on the main looper, then releases if
     * asked; the last five-second idle lets posted work and list updates finish.
     */
    private fun press(activity: ManifestActivity, millis: Long, moveBy: Float = 0f, release: Boolean = true) {
        val view = row(activity, version)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The move shifts the touch by the same amount on both axes.
        if (moveBy != 0f) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f + moveBy, 10f + moveBy, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        if (release) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    @Test
    fun aFourSecondPressOnTheVersionTogglesDeveloperRows() {
        val activity = launch()
        // A released 3-second press and a 5-second press that moved by 5 pixels must both leave
        // the flag off.
        press(activity, 3000)
        press(activity, 5000, moveBy = 5f, release = false)
        assertFalse(activity.preferences.getBoolean("developer", false))

        // Four seconds is enough even without a release, so the toggle fires while the finger is
        // still down.
        press(activity, 4000, release = false)
        assertEquals("You are now a developer! Yay!", ShadowToast.getTextOfLatestToast())
        waitFor { rowTitles(activity).containsAll(developerRows) }
        tap(activity, "Push Token")
        // Tapping Push Token must not start an activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // The same four-second press, this time released, turns the mode off again.
        press(activity, 4000)
        assertEquals("You are now not a developer! Boo!", ShadowToast.getTextOfLatestToast())
        waitFor { rowTitles(activity).none { it in developerRows } }
    }

    @Test
    fun lastSessionLogShowsWhatThePreviousRunLogged() {
        // The first launch only sets the flag and logs a marker; the second launch is the next
        // run, whose Last Session Log must show what the first one logged.
        launch().preferences.edit().putBoolean("developer", true).apply()
        OCVLog.e("Vendor - Information", "marker of the first run")
        val activity = launch()
        tap(activity, "Last Session Log")
        waitFor { activity.findViewById<LinearLayout>(R.id.list_container) != null }
        // The log page is a single text, and the marker appears as level letter, slash, tag, colon
        // and message.
        assertTrue(texts(activity.findViewById(R.id.list_container)).single().contains("E/Vendor - Information: marker of the first run"))
    }

    @Test
    fun featureVersionSubmissionClosesOnlyForTheAccount() {
        val activity = launch()
        activity.preferences.edit().putBoolean("developer", true).apply()
        // The flag is written directly here, so the activity is rebuilt for the list to pick it
        // up.
        activity.rebuild()
        waitFor { rowTitles(activity).contains("Feature Version Submission") }
        tap(activity, "Feature Version Submission")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.feature_username).setText("developer@example.org")
        dialog.findViewById<EditText>(R.id.feature_password).setText("wrong")
        dialog.findViewById<Button>(R.id.feature_submit).performClick()
        // Wrong credentials show the error toast and leave the dialog open, so the user can try
        // again.
        waitFor { ShadowToast.getTextOfLatestToast() == "Error submitting the versioning" }
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.feature_password).setText("demo-pass")
        dialog.findViewById<Button>(R.id.feature_submit).performClick()
        // The right password closes the dialog.
        waitFor { !dialog.isShowing }
    }

    @Test
    fun diagnosticReportSaysWhetherItWasReceived() {
        val activity = launch()
        tap(activity, "Send App Diagnostic Report")
        waitFor { activity.findViewById<LinearLayout>(R.id.list_container) != null }
        val page = activity.findViewById<LinearLayout>(R.id.list_container)
        // The page holds the message field at index 0 and the send button at index 1; each result
        // is shown as the page's last text.
        val send = page.getChildAt(1) as Button
        send.performClick()
        // Sending an empty message reports that it was not received and gives the reason.
        waitFor { texts(page).last() == "Your report was not received: empty message" }
        (page.getChildAt(0) as EditText).setText("The map does not open.")
        send.performClick()
        waitFor { texts(page).last() == "Your report was received." }
    }
}
