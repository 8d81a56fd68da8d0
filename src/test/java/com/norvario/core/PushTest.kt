/*
 * Exercises push settings. The Notification Settings dialog lists the manifest's channels as
 * checkboxes; cancel discards the choices and OK registers the checked ones. Verify Push
 * Registration then reports whether the device is registered and for which channels, or, when
 * notifications are turned off, offers the app's system settings.
 */
package com.norvario.core

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.Vendor.launch
import com.norvario.core.Vendor.tap
import com.norvario.core.Vendor.waitFor
import com.norvario.core.manifest.ManifestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Opens the dialog and returns it with its checkboxes, which are the direct children of its
     * content layout.
     */
    private fun channels(activity: ManifestActivity): Pair<AlertDialog, List<CheckBox>> {
        tap(activity, "Notification Settings")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val list = shadowOf(dialog).view as LinearLayout
        return dialog to (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
    }

    @Test
    fun notificationSettingsRegisterTheChosenChannelsWhichVerifyThenShows() {
        val activity = launch()
        tap(activity, "Verify Push Registration")
        // Before any registration, verifying only shows a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "This device is not registered for push notifications." }

        var (dialog, boxes) = channels(activity)
        assertEquals(listOf("Emergency Alerts", "News"), boxes.map { it.text.toString() })
        boxes[1].performClick()
        // Checking News and then cancelling must not stick: reopening shows nothing checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        channels(activity).also { dialog = it.first; boxes = it.second }
        assertEquals(listOf(false, false), boxes.map { it.isChecked })
        boxes[0].performClick()
        // OK with Emergency Alerts checked closes the dialog and keeps that choice for the next
        // opening.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { !dialog.isShowing }
        assertEquals(listOf(true, false), channels(activity).second.map { it.isChecked })

        // The push log line confirms registration before the device is verified again.
        waitFor { java.io.File(activity.filesDir, "session.log").readText().contains("Vendor - Push: registered") }
        tap(activity, "Verify Push Registration")
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).title == "Push Registration Verified" } }
        // The message names channel ids, not titles: alerts stands for Emergency Alerts.
        assertEquals("This device is registered for: alerts", (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as TextView).text.toString())
    }

    @Test
    fun verifyWithNotificationsDisabledOffersTheAppSettings() {
        val activity = launch()
        // With notifications turned off in the system, verifying shows a dialog instead of
        // checking registration.
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        tap(activity, "Verify Push Registration")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Verify Push Registration", shadowOf(dialog).title)
        dialog.findViewById<android.view.View>(R.id.verify_push_permission_enable_card).performClick()
        // The enable card opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        dialog.findViewById<android.view.View>(R.id.verify_push_permission_cancel_card).performClick()
        assertFalse(dialog.isShowing)
    }
}
