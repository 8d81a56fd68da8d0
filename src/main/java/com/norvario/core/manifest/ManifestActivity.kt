/*
 * Starts the log session, loads the manifest feed and chooses the screen from it. loadManifest
 * fetches and parses the JSON, keeps the first login object it sees and calls rebuild. rebuild
 * records whether weather is available and replaces the whole back stack with either the login
 * page or the settings screen. The signed-in flag is kept across launches in preferences, and the
 * language code in the file cache.
 */
package com.norvario.core.manifest

import android.os.Bundle
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norvario.core.R
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.base.coordinators.TransactionCoordinator
import com.norvario.core.error.OCVLog
import com.norvario.core.features.all_in_one.AllInOneLoginFragment
import com.norvario.core.features.settings.SettingsFragment
import com.norvario.core.models.LoginObject
import com.norvario.core.models.MainManifestFeed
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

// The launcher: loads the app's manifest and shows the login page or the settings screen.
class ManifestActivity : CoordinatorActivity() {
    var manifest: MainManifestFeed? = null
    var originalLoginObject: LoginObject? = null

    /**
     * Falls back to "en" when nothing is cached or the file can't be read.
     */
    val languageCode: String get() = TransactionCoordinator.getInstance().cached("Language", "currentLanguageCode") as String? ?: "en"

    // The session that the sign-in service would keep; the login page's stand-in button sets it.
    var isUserLoggedIn: Boolean
        get() = preferences.getBoolean("signed_in", false)
        set(value) = preferences.edit().putBoolean("signed_in", value).apply()

    val isAllInOnePublic: Boolean get() = originalLoginObject?.subtypes?.contains("allInOnePublic") == true
    val isAllInOnePrivate: Boolean get() = originalLoginObject?.subtypes?.contains("allInOnePrivate") == true
    val isDropdown: Boolean get() = originalLoginObject?.subtypes?.contains("dropdown") == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start rotates the log, so recreating the activity doesn't start a new
        // session file.
        if (savedInstanceState == null) OCVLog.startSession(this)
        loadManifest(getString(R.string.manifestFeed))
    }

    private fun loadManifest(url: String) {
        startLoading()
        APICoordinator.getInstance().GET(url, object : ReturnDelegate<String?> {
            override fun receive(result: String?) {
                stopLoading()
                manifest = manifestAdapter.fromJson(result!!)
                // Only the first login object is kept, so a manifest reloaded in another language
                // keeps the login settings from the first load.
                if (originalLoginObject == null) originalLoginObject = manifest?.login
                rebuild()
            }

            override fun error(result: String?) {
                stopLoading()
                OCVLog.e("Vendor - Manifest", result)
                displayToast("The app could not be loaded: $result")
            }
        })
    }

    fun rebuild() {
        val manifest = manifest ?: return
        if (manifest.weatherCity != null) {
            preferences.edit().putBoolean("has_weather", true).apply()
        } else {
            preferences.edit().remove("has_weather").apply()
        }
        // The login page is shown only when the manifest has a login and the flag is false;
        // otherwise settings open with the app name as title, plus the vertical and weather city.
        val fragment: Fragment = if (manifest.login != null && !isUserLoggedIn) {
            AllInOneLoginFragment()
        } else {
            SettingsFragment.newInstance(OCVArgs(
                SerialPair("title", getString(R.string.app_name)),
                SerialPair("vertical", manifest.vertical),
                SerialPair("city", manifest.weatherCity)
            ), this)
        }
        // Clearing the back stack first means Back from the new screen can't return to an earlier
        // one, such as the login page.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    fun rebuildNewManifest() {
        // With a cached code of fr, the feed is requested with ?language=fr appended.
        loadManifest(getString(R.string.manifestFeed) + "?language=" + languageCode)
    }

    fun signOut() {
        isUserLoggedIn = false
    }

    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /**
     * Relative luminance above 0.5 counts as light: white is 1.0, black is 0.0, and pure red is
     * about 0.21.
     */
    fun isLightColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) > 0.5

    companion object {
        private val manifestAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(MainManifestFeed::class.java)
    }
}
