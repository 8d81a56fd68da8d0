/*
 * Exercises what settings rows do: rows that start system, store or browser intents, the licences
 * dialog, how recycled cards are rebound, the weather source and units rows, and rows added by the
 * manifest's extra features and vertical.
 */
package com.norvario.core

import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.norvario.core.Vendor.launch
import com.norvario.core.Vendor.row
import com.norvario.core.Vendor.rowTitles
import com.norvario.core.Vendor.tap
import com.norvario.core.Vendor.texts
import com.norvario.core.Vendor.waitFor
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.settings.VerticalsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsRowsTest {
    /**
     * Taps the row with that title and returns the next started intent, which Robolectric removes
     * from its queue.
     */
    private fun startedBy(activity: android.app.Activity, title: String): Intent {
        tap(activity as com.norvario.core.manifest.ManifestActivity, title)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun rowsStartTheirIntents() {
        val activity = launch()
        val access = startedBy(activity, "Access Controls")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, access.action)
        // The URI is package: followed by the app's package name.
        assertEquals("package:com.norvario.mariposacocasheriff", access.dataString)
        // Share wraps its send intent in a chooser, so the real intent is read from EXTRA_INTENT.
        val share = startedBy(activity, "Share Our App").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.norvario.mariposacocasheriff", share.getStringExtra(Intent.EXTRA_TEXT))
        val review = startedBy(activity, "Review on App Store")
        // Review targets the store app's package and opens the same store link that Share sends.
        assertEquals("com.android.vending", review.`package`)
        assertEquals(share.getStringExtra(Intent.EXTRA_TEXT), review.dataString)
        assertEquals("https://cdn.vendor.example/legal/privacy-english.html", startedBy(activity, "Privacy Policy").dataString)
        assertEquals("https://cdn.vendor.example/legal/eula-english.html", startedBy(activity, "EULA").dataString)
    }

    @Test
    fun licensesShowTheRawLicenceList() {
        val activity = launch()
        tap(activity, "Licenses")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("License Information", shadowOf(dialog).title)
        val text = dialog.findViewById<TextView>(R.id.license_text).text
        // The licence text is checked for one known entry rather than in full.
        assertTrue(text.contains("Moshi - Apache License 2.0"))
    }

    @Test
    fun appVersionIsFlatAndRecycledCardsGetTheirRowBack() {
        val activity = launch()
        val list = Vendor.recycler(activity)
        val versionRow = row(activity, "6.0.0 (13) | 5.6.1 | mariposacocasheriff")
        val card = versionRow.findViewById<CardView>(R.id.settings_card)
        // The version row's card is flat, with a radius of 0.
        assertEquals(0f, card.radius)
        // Rebinding the version row's holder at position 0 must restore the 14dp radius, drop its
        // touch listener and give it the first row's title, so nothing of the version row survives
        // recycling.
        list.adapter!!.onBindViewHolder(list.getChildViewHolder(versionRow), 0)
        assertEquals(activity.getDP(14).toFloat(), card.radius)
        assertNull(shadowOf(versionRow).onTouchListener)
        assertEquals("Notification Settings", Vendor.rowTitle(versionRow))
        // The vertical row, rebound the same way, also takes the first row's title.
        val verticalRow = row(activity, "Built by Brand A")
        list.adapter!!.onBindViewHolder(list.getChildViewHolder(verticalRow), 0)
        assertEquals("Notification Settings", Vendor.rowTitle(verticalRow))
    }

    @Test
    fun weatherRowsFollowTheCachedSourceAndCycleUnits() {
        val activity = launch()
        // Launching with the served manifest writes a has_weather preference; the last test's
        // manifest leaves it out, along with the weather row.
        assertTrue(activity.preferences.contains("has_weather"))
        fun open(): Dialog {
            tap(activity, "Weather Widget Settings")
            return ShadowDialog.getLatestDialog()
        }
        var dialog = open()
        // By default the description and the county button name the same city.
        assertEquals("The weather widget currently shows the weather for Mariposa.", dialog.findViewById<TextView>(R.id.widget_settings_desc).text.toString())
        assertEquals("Show Mariposa", dialog.findViewById<Button>(R.id.widget_settings_county).text.toString())
        // Choosing local closes the dialog, and the next opening describes the current location;
        // the county button switches back.
        dialog.findViewById<Button>(R.id.widget_settings_local).performClick()
        assertFalse(dialog.isShowing)
        dialog = open()
        assertTrue(dialog.findViewById<TextView>(R.id.widget_settings_desc).text.endsWith("for your current location."))
        dialog.findViewById<Button>(R.id.widget_settings_county).performClick()
        dialog = open()
        assertTrue(dialog.findViewById<TextView>(R.id.widget_settings_desc).text.endsWith("for Mariposa."))
        dialog.findViewById<Button>(R.id.widget_settings_cancel).performClick()
        assertFalse(dialog.isShowing)

        // The units row is at index 5, and each tap moves it to the next of Canada, United States
        // and Auto, so three taps come back to Auto, stored as auto.
        for (next in listOf("Canada", "United States", "Auto")) {
            row(activity, rowTitles(activity)[5]).findViewById<android.view.View>(R.id.settings_container).performClick()
            assertEquals("Weather Units - $next", rowTitles(activity)[5])
        }
        assertEquals("auto", activity.preferences.getString("units", null))
    }

    @Test
    fun extraFeaturesAndTheVerticalOpenTheirScreens() {
        // gone is not a key of features and is dropped; the other extra features follow in list
        // order from index 6, and the unknown vertical gets a generic Built by row.
        val activity = launch("""{"vertical": "someNewVertical", "settingsExtraFeatures": ["gone", "contact", "site", "map"],
            "features": {"contact": {"title": "Contact Us", "type": "page", "url": "https://cdn.vendor.example/pages/contact.json", "image": "comments_settings"},
                         "site": {"title": "Our Website", "type": "link", "url": "https://www.example.org/"},
                         "map": {"title": "Map", "url": "https://www.example.org/map", "imageURL": "${Vendor.host}/images/badge.png"}}}""")
        val titles = rowTitles(activity)
        assertEquals(listOf("Contact Us", "Our Website", "Map", "Built by Vendor Studio"), titles.subList(6, 10))
        // This manifest has no weatherCity, and neither the weather row nor the has_weather
        // preference is present.
        assertFalse(titles.contains("Weather Widget Settings"))
        assertFalse(activity.preferences.contains("has_weather"))
        // A named drawable gives an icon at once and imageURL gives one only after a wait, while a
        // feature with neither has no icon.
        assertNotNull(row(activity, "Contact Us").findViewById<android.widget.ImageView>(R.id.settings_icon).drawable)
        waitFor { row(activity, "Map").findViewById<android.widget.ImageView>(R.id.settings_icon).drawable != null }
        assertNull(row(activity, "Our Website").findViewById<android.widget.ImageView>(R.id.settings_icon).drawable)

        assertEquals("https://www.example.org/", startedBy(activity, "Our Website").dataString)
        // A page-type feature opens in the page fragment, and its title becomes the activity
        // title.
        tap(activity, "Contact Us")
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is PageFragment }
        waitFor { texts(activity.findViewById(R.id.list_container)).any { it.contains("555-0100") } }
        assertEquals("Contact Us", activity.title)

        activity.supportFragmentManager.popBackStackImmediate()
        waitFor { rowTitles(activity).contains("Built by Vendor Studio") }
        row(activity, "Built by Vendor Studio").findViewById<android.view.View>(R.id.settings_container).performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is VerticalsFragment }
        // The verticals page lists eight Built by entries.
        assertEquals(8, texts(activity.findViewById(R.id.list_container)).count { it.startsWith("Built by") })
    }
}
