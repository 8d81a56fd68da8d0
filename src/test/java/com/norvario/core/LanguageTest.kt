/*
 * Exercises the Language Settings dialog. It names the current language and offers languages from
 * the manifest that the app supports, except the current one, with English added when it isn't
 * current. Choosing one closes the dialog, stores the code, logs it to analytics and reloads the
 * manifest, and a reopened dialog reflects the new list.
 */
package com.norvario.core

import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.Vendor.launch
import com.norvario.core.Vendor.rowTitles
import com.norvario.core.Vendor.tap
import com.norvario.core.Vendor.texts
import com.norvario.core.Vendor.waitFor
import com.norvario.core.base.coordinators.TransactionCoordinator
import com.norvario.core.manifest.ManifestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /**
     * A manifest template whose %s takes the quoted, comma-separated language codes.
     */
    private val manifest = """{"languages": [%s], "features": {}}"""

    /**
     * Opens the dialog and returns it with its description followed by the texts of the language
     * buttons.
     */
    private fun open(activity: ManifestActivity): Pair<Dialog, List<String>> {
        tap(activity, "Language Settings")
        val dialog = ShadowDialog.getLatestDialog()
        return dialog to listOf(dialog.findViewById<TextView>(R.id.widget_language_desc).text.toString()) +
            texts(dialog.findViewById<LinearLayout>(R.id.languages_container))
    }

    @Test
    fun choosingALanguageCachesItAndReloadsTheManifest() {
        val activity = launch(manifest.format("\"fr\", \"es\", \"de\""))
        val (dialog, shown) = open(activity)
        // de is left out because the app doesn't support it, and English is left out because it is
        // current.
        assertEquals(listOf("The app is currently shown in English. Choose another language:", "Español", "Français"), shown)

        // The served manifest is rewritten before the choice, so the reload that follows must
        // fetch the new list.
        Vendor.write("manifests/mariposacocasheriff.json", manifest.format("\"it\", \"fr\""))
        val languages = dialog.findViewById<LinearLayout>(R.id.languages_container)
        (0 until languages.childCount).map { languages.getChildAt(it) }
            .filterIsInstance<Button>().first { it.text == "Français" }.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("fr", activity.languageCode)
        // AnalyticsManager.openLang writes the choice to the session log.
        assertTrue(File(activity.filesDir, "session.log").readText().contains("openLang fr"))

        // Waiting for both the new list and a filled list of rows means the rebuild after the
        // reload is done before the dialog is reopened.
        waitFor { activity.manifest?.languages == listOf("it", "fr") && rowTitles(activity).isNotEmpty() }
        val (again, nowShown) = open(activity)
        assertEquals(listOf("The app is currently shown in Français. Choose another language:", "English", "Italiano"), nowShown)
        again.findViewById<Button>(R.id.cancel_btn).performClick()
        assertFalse(again.isShowing)
    }

    @Test
    fun languageRules() {
        // Without a languages list there is no Language Settings row.
        assertFalse(rowTitles(launch("""{"features": {}}""")).contains("Language Settings"))
        val activity = launch(manifest.format("\"it\", \"xx\", \"es\""))
        TransactionCoordinator.getInstance().cache("Language", "currentLanguageCode", "de")
        // an unknown current language is named English, English is offered, and unsupported codes are left out
        assertEquals(listOf("The app is currently shown in English. Choose another language:", "English", "Español", "Italiano"), open(activity).second)
    }
}
