/*
 * Exercises the Compose login screen built from the manifest's login section, and what signing in
 * and out does. The helpers read the screen's merged semantics tree, click nodes by text or
 * content description, and read the URL that a view intent opened. The subtypes decide whether the
 * agency request shows and how signing out behaves.
 */
package com.norvario.core

import android.content.Intent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.norvario.core.Vendor.launch
import com.norvario.core.Vendor.rowTitles
import com.norvario.core.Vendor.tap
import com.norvario.core.Vendor.waitFor
import com.norvario.core.features.all_in_one.AllInOneLoginFragment
import com.norvario.core.manifest.ManifestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * The footer lists help twice and one key with no feature; the screen shows Help, Site, Help,
     * so the unknown key is dropped and the duplicate kept.
     */
    private fun manifest(subtypes: String) = """{"login": {"subtypes": [$subtypes], "showDeleteAccount": true, "deleteAccountFeature": "delete",
          "footer": {"footerImage": "${Vendor.host}/images/badge.png", "footerImageAction": "site", "buttons": ["help", "site", "missing", "help"]},
          "listFooter": {"buttons": [{"title": "Agency List", "url": "https://www.example.org/agencies", "backgroundHex": "#102030"}]},
          "requestAgency": {"titleText": "Don't see your agency?", "buttonText": "Request it", "feature": {"title": "Request", "url": "https://www.example.org/request"}}},
        "features": {"help": {"title": "Help", "url": "https://www.example.org/help", "backgroundHex": "#101010"},
          "site": {"title": "Site", "url": "https://www.example.org/"}, "delete": {"title": "Delete", "url": "https://www.example.org/delete"}}}"""

    /**
     * Waits until the login fragment fills the container, then reads the merged semantics nodes
     * from its ComposeView's root.
     */
    private fun loginNodes(activity: ManifestActivity): List<SemanticsNode> {
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is AllInOneLoginFragment }
        val view = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as ComposeView
        return (view.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(true)
    }

    private fun List<SemanticsNode>.texts() = mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    private fun List<SemanticsNode>.click(label: String) = first {
        // A node matches on its joined text or its single content description; the first match's
        // click action is invoked directly, without touch input.
        it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == label || it.config.getOrNull(SemanticsProperties.ContentDescription)?.single() == label
    }.config[SemanticsActions.OnClick].action!!.invoke()

    /**
     * The URL of the next started activity, but only when it is a view intent, else null;
     * Robolectric removes the intent from its queue, so each call sees the next start.
     */
    private fun opened(activity: ManifestActivity): String? = shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun loginPageShowsTheFootersWhoseFeaturesRun() {
        val activity = launch(manifest("\"searchOnly\""))
        val nodes = loginNodes(activity)
        // The footer image has no text, so it is absent here and is clicked below by its content
        // description.
        assertEquals(listOf("Sign in", "Help", "Site", "Help", "Agency List", "Don't see your agency?", "Request it"), nodes.texts())
        // The footer image action names the site feature, so it opens the site URL.
        nodes.click("Image for Splash Screen")
        assertEquals("https://www.example.org/", opened(activity))
        nodes.click("Help")
        assertEquals("https://www.example.org/help", opened(activity))
        nodes.click("Agency List")
        assertEquals("https://www.example.org/agencies", opened(activity))
        nodes.click("Request it")
        assertEquals("https://www.example.org/request", opened(activity))
    }

    @Test
    fun signingInShowsSettingsWithDeleteAccountAndSignOutReturnsToLogin() {
        // Unlike the searchOnly case, empty subtypes leave out the agency request.
        val activity = launch(manifest(""))
        val nodes = loginNodes(activity)
        assertFalse(nodes.texts().contains("Request it"))
        nodes.click("Sign in")
        waitFor { rowTitles(activity).contains("Sign Out") }
        // showDeleteAccount adds a Delete Account row that opens the delete feature's URL.
        tap(activity, "Delete Account")
        assertEquals("https://www.example.org/delete", opened(activity))
        tap(activity, "Sign Out")
        assertFalse(activity.isUserLoggedIn)
        // Finding the login fragment again shows that signing out went back to it.
        loginNodes(activity)
    }

    @Test
    fun signOutFollowsTheOriginalLoginSubtypes() {
        // This launch only stores a signed-in state, so the launches that follow start signed in.
        launch().isUserLoggedIn = true
        var activity = launch(manifest("\"allInOnePublic\""))
        waitFor { rowTitles(activity).contains("Delete Account") }
        // With allInOnePublic there is a Delete Account row but no Sign Out row.
        assertFalse(rowTitles(activity).contains("Sign Out"))

        activity = launch(manifest("\"allInOnePrivate\""))
        waitFor { rowTitles(activity).contains("Sign Out") }
        // a private all-in-one app loads its manifest again after signing out
        Vendor.write("manifests/mariposacocasheriff.json", manifest("\"allInOnePrivate\"").replace("\"Help\"", "\"Help Desk\""))
        tap(activity, "Sign Out")
        waitFor { activity.manifest?.features?.get("help")?.title == "Help Desk" }
        // Index 1 is the first footer button, right after Sign in.
        assertEquals("Help Desk", loginNodes(activity).texts()[1])
    }
}
