package com.norvario.core.features.settings

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norvario.core.BuildConfig
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.base.coordinators.FragmentCoordinator
import com.norvario.core.base.coordinators.TransactionCoordinator
import com.norvario.core.base.recycler.BaseAdapter
import com.norvario.core.base.recycler.BaseViewHolder
import com.norvario.core.dialog.OCVDialog
import com.norvario.core.error.OCVLog
import com.norvario.core.features.app_pin_protection.BiometricSettingsFragment
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.push_3.Push3Handler
import com.norvario.core.features.push_3.Registration
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.manifest.runners.ManifestActionRunner
import com.norvario.core.manifest.runners.ManifestResourceRunner
import com.norvario.core.models.FeatureObject
import com.norvario.core.transactions.Delegate
import com.norvario.core.transactions.ValueDelegate
import com.norvario.core.utility.AnalyticsManager
import com.norvario.core.utility.LanguageManager
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair
import net.steamcrafted.materialiconlib.MaterialIconView
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.net.URLEncoder
import java.util.Locale
import java.util.Vector
import kotlin.math.abs

/**
 * Settings screen. It builds a fixed-order list of SettingsItem rows, each holding the Delegate
 * run on tap, and hands them to SettingsListAdapter. It also hosts the seven-tap secret page on
 * the app icon and the long-press developer toggle on the version row.
 */
class SettingsFragment : OCVFragment(), View.OnClickListener {

    // Views
    private var appIconIB: ImageButton? = null

    //Flags
    private var iconNumCount = 0
    /**
     * Set to true by the reset callback once it has run, so the next tap clears the handler queue
     * before counting.
     */
    private var isRunning = false

    private var settingsRecycler: RecyclerView? = null

    // Constants
    private val handler = Handler()

    // Coordinators
    private val transactionCoordinator: TransactionCoordinator = TransactionCoordinator.getInstance()

    /**
     * The layout must contain settings_list and app_icon_btn, which onViewInflated looks up by id.
     */
    override fun setLayoutID() {
        layoutID = R.layout.settings_frag
    }

    /**
     * Builds the whole list from scratch on every call. DevToggleRunnable calls it again after
     * toggling developer mode, so it must stay safe to re-run. Rows appear in the order they are
     * added, and onBind matches titles such as "Vertical", "App Version", "Share Our App" and
     * "Notification Settings" for special layout.
     */
    override fun onViewInflated() {
        mAct.startLoading()

        // Get the current version information
        var versionInfo = ""
        // A failure leaves versionInfo partly built or empty. The result is shown in both the
        // Licenses and App Version rows. Example: versionName "2.3" and versionCode 41 give "2.3
        // (41) | 5.6.1 | " followed by the manifest key.
        try {
            versionInfo += context!!.packageManager.getPackageInfo(context!!.packageName, 0).versionName
            versionInfo += " (" + context!!.packageManager.getPackageInfo(context!!.packageName, 0).versionCode
            versionInfo += ") | " + BuildConfig.FEATURES_VERSION_NAME + " | " + mAct.manifestKey
        } catch (ignored: Exception) {
        }

        // Build the list of settings items
        val settingsItems = Vector<SettingsItem>()

        // Register for Push Notifications
        val delegate = Delegate {
            // Registration builds and shows its own dialog, and nothing is kept here.
            val reg = Registration(mAct)
            reg.initDialog()
        }
        settingsItems.add(SettingsItem("Notification Settings", "Register and deregister notification channels", R.drawable.bell_settings, delegate))

        // Verify Push Registration
        val verifyPushDelegate = Delegate {
            //check if notification permission is granted for this app
            val notificationManager = NotificationManagerCompat.from(mAct)
            // Without notification permission the check cannot pass, so the user is first offered
            // the app's system settings page.
            if (!notificationManager.areNotificationsEnabled()) {
                //require that notifications be enabled to do anything here
                //also put a button here that opens the app's settings

                val verifyPushPermissionCont = LayoutInflater.from(mAct).inflate(R.layout.verify_push_permission, null, false) as LinearLayout

                verifyPushPermissionCont.findViewById<CardView>(R.id.verify_push_permission_enable_card).setOnClickListener { //take the user to the settings for this app
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", mAct.packageName, null)
                    intent.data = uri
                    mAct.startActivity(intent)
                }

                // Called with no dialog reference, so it pairs with the OCVDialog.createDialog
                // call below.
                verifyPushPermissionCont.findViewById<CardView>(R.id.verify_push_permission_cancel_card).setOnClickListener { OCVDialog.dismiss() }

                OCVDialog.createDialog(mAct, "Verify Push Registration", verifyPushPermissionCont)
            } else {
                // Failures go to FailableDelegate's default handling, because
                // VerifyPushFailableDelegate overrides nothing.
                Push3Handler.verifyUserPush(mAct, VerifyPushFailableDelegate(this), "true")
            }
        }
        settingsItems.add(SettingsItem("Verify Push Registration", "Check to make sure your push registration is functioning properly.", R.drawable.badge_check, verifyPushDelegate))

        // Access Controls
        val accessDelegate = Delegate {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", mAct.packageName, null)
            intent.data = uri
            mAct.startActivity(intent)
        }
        settingsItems.add(SettingsItem("Access Controls", "View and change permissions, uninstall, etc.", R.drawable.location_arrow, accessDelegate))

        //setup supported languages before biometrics feature is set up, so the biometrics button appears under the lnaguage option
        val languageList = (mAct as ManifestActivity).manifest?.languages
        //only show the language settings page if the app has any languages
        if (!languageList.isNullOrEmpty()) {
            //language settings
            val title = mAct.resources.getString(R.string.language_settings_title)
            val desc = mAct.resources.getString(R.string.language_settings_subtitle)

            val settingActions = Delegate {
                //get current language
                val currentLanguageCode = (mAct as ManifestActivity).languageCode

                //make a dialog with each of the languages underneath
                val languageDialog = Dialog(mAct)
                val languageView = LayoutInflater.from(mAct).inflate(R.layout.dialog_language_settings, null, false)

                languageDialog.setContentView(languageView)

                languageDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

                val languageDesc = languageDialog.findViewById<TextView>(R.id.widget_language_desc)
                val currentLang = LanguageManager.getLanguageFromCode(currentLanguageCode)
                // Falls back to "English" when LanguageManager does not know the current code.
                val currentLangText = currentLang?.languageName ?: "English"
                val template = mAct.resources.getString(R.string.language_settings_desc)
                languageDesc.text = String.format(template, currentLangText)

                //build a line the width of the dialog in grey
                val line: View = View(mAct)
                line.setBackgroundColor(Color.GRAY)
                line.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    mAct.getDP(1)
                )

                val languageContainer = languageDialog.findViewById<LinearLayout>(R.id.languages_container)
                languageContainer.addView(line)

                //add a list of the languages
                //build button for english, since this is default
                if (currentLanguageCode != "en") {
                    buildLanguageButton("en", languageContainer, languageDialog)
                }

                //build buttons for each language now sorted in alphabetical order
                val languages = (mAct as ManifestActivity).manifest?.languages!!

                // Sorted by plain string order of the codes, not the shown names. The current
                // language is never listed.
                for (lang in languages.sortedWith(LanguageNameComparator())) {
                    //build a button with the language and add it to the container
                    //if this language is not already selected
                    if (currentLanguageCode != lang) buildLanguageButton(lang, languageContainer, languageDialog)
                }

                //build the cancel option

                languageDialog.findViewById<View>(R.id.cancel_btn).setOnClickListener {
                    languageDialog.dismiss()
                }

                languageDialog.show()
            }
            settingsItems.add(SettingsItem(title, desc, R.drawable.settingslangauge, settingActions))
        }
        
      //check if this weather widget is present
        if (mAct.preferences.contains("has_weather")) {
            // Custom Widget City
            val weatherSourceDelegate = Delegate {
                // "city" must be in the arguments whenever the cached flag is not true, because
                // city!! below throws otherwise.
                val city = arguments!!["city"] as String?

                //read the cached flag that tells whether the current location is used
                val cacheName = transactionCoordinator.activity.packageName + "_" + URLEncoder.encode("weather_location", "UTF-8") + "_" + URLEncoder.encode("isUsingLocal", "UTF-8")
                // A missing file or unreadable content gives null, which is treated like false, so
                // the city name is shown.
                val isUsingLocal: Boolean? = try {
                    transactionCoordinator.activity.openFileInput(cacheName).use { fileStream ->
                        ObjectInputStream(fileStream).use { objectStream ->
                            objectStream.readObject() as Boolean
                        }
                    }
                } catch (e: Exception) {
                    OCVLog.d("Vendor - Caching Error", "Couldn't read cache for " + URLEncoder.encode("weather_location") + "_" + URLEncoder.encode("isUsingLocal"))
                    null
                }
                
                //confirm that they want to change the widget's source
                val widgetSourceSettingsDialog = Dialog(mAct)
                val view = LayoutInflater.from(mAct).inflate(R.layout.dialog_weather_settings, null, false)
                
                widgetSourceSettingsDialog.setContentView(view)
                
                widgetSourceSettingsDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                
                //set the city source string
                val cityText = if (isUsingLocal == true) "your current location" else city!!
                view.findViewById<TextView>(R.id.widget_settings_desc).setText(mAct.resources.getString(R.string.weather_settings_desc) + " " + cityText + ".")
                
                view.findViewById<View>(R.id.widget_settings_local).setOnClickListener {
                    //change to using the local
                    //cache a new value
                    transactionCoordinator.cache("weather_location", "isUsingLocal", true)
                    
                    widgetSourceSettingsDialog.dismiss()
                }
                
                view.findViewById<Button>(R.id.widget_settings_county).setText("Show $city")
                view.findViewById<View>(R.id.widget_settings_county).setOnClickListener {
                    //change to using the built in view
                    //cache a new value
                    transactionCoordinator.cache("weather_location", "isUsingLocal", false)
        
                    widgetSourceSettingsDialog.dismiss()
                }

                view.findViewById<View>(R.id.widget_settings_cancel).setOnClickListener { widgetSourceSettingsDialog.dismiss() }

                widgetSourceSettingsDialog.show()
            }
            settingsItems.add(SettingsItem("Weather Widget Settings", "Toggle between using the current location for weather and the built-in location", R.drawable.cloud_sun, weatherSourceDelegate))
      
            // Measurement Units
            val title = "Weather Units - " + when (mAct.preferences.getString("units", "auto")) {
                "auto" -> "Auto"
                "ca" -> "Canada"
                "us" -> "United States"
                else -> "SI Units"
            }
            val desc = "Cycle through the units shown in the Weather Widget and Weather feature."

            //onclick function to cycle units through auto, ca, then us
            val measurementUnitAction: Delegate = object : ValueDelegate<SettingsViewHolder?>() {
                override fun execute() {
                    //get current saved unit system and set the next one
                    val nextSetting = when (mAct.preferences.getString("units", "auto")) {
                        "auto" -> "ca"
                        "ca" -> "us"
                        "us" -> "auto"
                        else -> "auto"
                    }
                    
                    //store the next setting to be displayed in the weather widget
                    val edit = mAct.preferences.edit()
                    edit.putString("units", nextSetting)
                    // apply() updates the in-memory preferences at once, so execute(value) below
                    // already reads nextSetting.
                    edit.apply()
                }
                
                override fun execute(value: SettingsViewHolder) {
                    execute()
    
                    //set the new title
                    val newTitle = "Weather Units - " + when (mAct.preferences.getString("units", "auto")) {
                        "auto" -> "Auto"
                        "ca" -> "Canada"
                        "us" -> "United States"
                        else -> "SI Units"
                    }
    
                    // Only the title changes, and the description keeps its original text.
                    value.title!!.setText(newTitle)
                }
            }
            settingsItems.add(SettingsItem(title, desc, R.drawable.ruler, measurementUnitAction))
        }
        
        // Delete Account
        if ((mAct as ManifestActivity).isUserLoggedIn
            && (mAct as ManifestActivity).manifest?.login?.showDeleteAccount == true
            && !(mAct as ManifestActivity).manifest?.login?.deleteAccountFeature.isNullOrEmpty()) { //only if a feature exists for deleting the account
            // The key must also exist in manifest.features, because the lookup below throws on a
            // missing key.
            val deletePageDelegate = Delegate {
                ManifestActionRunner.getInstance().runFeature((mAct as ManifestActivity).manifest,
                    (mAct as ManifestActivity).manifest!!.features[(mAct as ManifestActivity).manifest!!.login!!.deleteAccountFeature]!!)
            }

            settingsItems.add(SettingsItem("Delete Account", "Tap to delete account.", R.drawable.exit, deletePageDelegate))
        }
        // Public all-in-one apps never get a sign-out row.
        if ((mAct as ManifestActivity).isUserLoggedIn && !(mAct as ManifestActivity).isAllInOnePublic) {
            val logoutDelegate = Delegate {
                (mAct as ManifestActivity).signOut()

                // After sign-out, these two app types load a new manifest. All others call
                // rebuild() instead.
                if ((mAct as ManifestActivity).isAllInOnePrivate || (mAct as ManifestActivity).isDropdown) {
                    (mAct as ManifestActivity).rebuildNewManifest()
                } else {
                    (mAct as ManifestActivity).rebuild()
                }
            }
            settingsItems.add(SettingsItem("Sign Out", "Tap to sign out of the app.", R.drawable.exit, logoutDelegate))
        }
        
        //check biometric settings
        val shouldEnableBiometrics = (mAct as ManifestActivity).originalLoginObject?.enableBiometrics == true
        // Stays null when no feature enables biometrics. It only decides whether the row is shown.
        var hasBiometricFeatures: MutableMap<String, FeatureObject>? = null
        if ((mAct as ManifestActivity).manifest?.features != null) {
            for ((key, value) in (mAct as ManifestActivity).manifest!!.features!!) {
                if (value.enableBiometrics) {
                    if (hasBiometricFeatures == null) {
                        hasBiometricFeatures = LinkedHashMap()
                    }
                    
                    hasBiometricFeatures[key] = value
                }
            }
        }
        // The row appears if either the login object or any single feature enables biometrics.
        if (shouldEnableBiometrics || (hasBiometricFeatures != null && hasBiometricFeatures.isNotEmpty())) {
            val biometricDelegate = Delegate {
                // The toolbar argument is forwarded unchanged to the biometric page.
                val args = OCVArgs(SerialPair("title", "Biometric Settings"), SerialPair("analyticsID", "biometricSettings"), SerialPair("toolbar", arguments!!["toolbar"]))
                FragmentCoordinator.getInstance().newFragment(BiometricSettingsFragment.newInstance(args, mAct))
            }
            settingsItems.add(SettingsItem("Biometric Settings", "Tap to open Biometric Settings.", R.drawable.fingerprint_black, biometricDelegate))
        }
        
        // Share our App
        val desc = "Share a link to the " + getString(R.string.app_name) + " app!"
        val shareDelegate = Delegate { transactionCoordinator.shareApp() }
        settingsItems.add(SettingsItem("Share Our App", desc, R.drawable.share_alt, shareDelegate))
    
        // Developer Only
        if (mAct.preferences.getBoolean("developer", false)) {
            // Log
            val logDelegate = Delegate {
                FragmentCoordinator.getInstance().newFragment(LogFragment.newInstance(mAct, null))
            }
            settingsItems.add(SettingsItem("Last Session Log", "View the log of the last session", R.drawable.checklist, logDelegate))
    
            // Push Token
            val pushTokenDelegate = Delegate {
                mAct.preferences.getString("push3_token", "No push token found!")
            }
            settingsItems.add(SettingsItem("Push Token", "Share the push token", R.drawable.report, pushTokenDelegate))
    
            // Version Submission
            val versionDelegate = Delegate {
                val dialog = Dialog(mAct, R.style.OCVDefaultDialog)
                val versionView = LayoutInflater.from(mAct).inflate(R.layout.version_dialog, null, false)
    
                dialog.setContentView(versionView)
    
                val usernameET = dialog.findViewById<EditText>(R.id.feature_username)
                val passwordET = dialog.findViewById<EditText>(R.id.feature_password)
    
                dialog.findViewById<View>(R.id.feature_submit).setOnClickListener {
                    try {
                        val packageInfo = mAct.packageManager.getPackageInfo(mAct.packageName, 0)
                        val versionCode = packageInfo.versionCode
                        val versionName = packageInfo.versionName
                        // Form fields for the version endpoint. parseFeed carries versionCode as
                        // text, and the core feature version is the FEATURES_VERSION_NAME shown
                        // in versionInfo.
                        val params = arrayOf(
                            Pair("email", usernameET.text.toString()),
                            Pair("pass", passwordET.text.toString()),
                            Pair("parseFeed", "$versionCode"),
                            Pair("version", versionName),
                            Pair("os", "android"),
                            Pair("features[Core Feature Version]", BuildConfig.FEATURES_VERSION_NAME)
                        )
            
                        // VersionSubmitDelegate closes this dialog only when the response contains
                        // "200".
                        APICoordinator.getInstance().POST("https://api.vendor.example/", "apps/feature/version", VersionSubmitDelegate(dialog, this@SettingsFragment), *params)
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }
    
                dialog.show()
            }
            settingsItems.add(SettingsItem("Feature Version Submission", "Submit the app's current versions to the Control Panel", R.drawable.submit_a_tip, versionDelegate))
        }
        
        // Review our App
        val reviewDelegate = Delegate {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + mAct.packageName)
            intent.setPackage("com.android.vending")
            startActivity(intent)
        }
        settingsItems.add(SettingsItem("Review on App Store", "Opens the Play Store where you can review the app", R.drawable.star, reviewDelegate))
        
        
        // Developer Feedback
        val feedbackDelegate = Delegate {
            FragmentCoordinator.getInstance()
                .newFragment(DevFeedbackFragment.newInstance(mAct, OCVArgs()))
        }

        settingsItems.add(SettingsItem("Send App Diagnostic Report", "Submit feedback directly to the development team.", R.drawable.comments_settings, feedbackDelegate))
        
        //deal with extra settings features
        if ((mAct as ManifestActivity).manifest?.settingsExtraFeatures != null) {
            for (featureKey in (mAct as ManifestActivity).manifest!!.settingsExtraFeatures!!) {
                val featureObj = (mAct as ManifestActivity).manifest?.features?.get(featureKey) ?: continue
            
                val runner = ManifestActionRunner.getInstance()
                val manifest = (mAct as ManifestActivity).manifest
                // Icon priority is the named menu icon, then the image URL, then none. getMenuIcon
                // must return a drawable for any non-empty name.
                if (!featureObj.image.isNullOrEmpty()) {
                    val image: Drawable = ManifestResourceRunner.getInstance().getMenuIcon(featureObj.image)!!
                
                    // MULTIPLY with opaque black keeps the icon's alpha but turns every visible
                    // pixel black.
                    image.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY)
                    settingsItems.add(SettingsItem(featureObj.title!!, "Extra Feature Settings Button", image, Delegate { runner.runFeature(manifest, featureObj) }))
                } else if (!featureObj.imageURL.isNullOrEmpty()) {
                    settingsItems.add(SettingsItem(featureObj.title!!, "Extra Feature Settings Button", featureObj.imageURL!!, Delegate { runner.runFeature(manifest, featureObj) }))
                } else { //display a normal settings item
                    // The cast selects the Int? constructor, so the row has no icon.
                    settingsItems.add(SettingsItem(featureObj.title!!, "Extra Feature Settings Button", null as Int?, Delegate { runner.runFeature(manifest, featureObj) }))
                }
            }
        }
        
        //display vertical implementation if requested
        if (arguments!!.get("vertical") != null && !(arguments!!.get("vertical") as String).equals("none", ignoreCase = true)) {
            // onBind gives the "Vertical" row its own click handler, so this delegate is not what
            // runs on tap.
            val vertDelegate = Delegate { }
            settingsItems.add(SettingsItem("Vertical", "Vertical for current app.", R.drawable.moreplus, vertDelegate))
        }
        
        // Accessibility Statement
        val pageDelegate = Delegate {
            val args = OCVArgs(
                SerialPair("title", "Accessibility Statement"),
                SerialPair("feed", "https://cdn.vendor.example/legal/accessibilityStatement.json"),
                SerialPair("analyticsID", "accessibilityStatement")
            )
            FragmentCoordinator.getInstance().newFragment(PageFragment.newInstance(args, mAct))
        }
        settingsItems.add(SettingsItem("Accessibility Statement", "View developer accessibility statement.", R.drawable.accessibility_statement, pageDelegate))
        
        //Licenses
        val licenseDelegate = Delegate {
            //bind to the license text in the licenses raw resource
            val licenseContainer = LayoutInflater.from(mAct).inflate(R.layout.license_view, null, false) as ScrollView
            val licenseTextView = licenseContainer.findViewById<TextView>(R.id.license_text)
    
            // Lines are re-joined with "\n". An IOException keeps whatever was read before it.
            val licenseFile = resources.openRawResource(R.raw.licenses)
    
            val licenses = StringBuilder()
            try {
                BufferedReader(InputStreamReader(licenseFile)).use { reader ->
                    reader.forEachLine { line ->
                        licenses.append(line).append("\n")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
    
            licenseTextView.text = licenses.toString()
            OCVDialog.createDialog(mAct, "License Information", licenseContainer)
        }
        // The Licenses subtitle is the version string built above.
        settingsItems.add(SettingsItem("Licenses", versionInfo, R.drawable.file_certificate, licenseDelegate))
        
        //add link to a custom privacy policy if there was one
        if (resources.getBoolean(R.bool.customPrivacyPolicy)) {
            val customPrivacyDelegate = Delegate {
                val args = OCVArgs(
                    Pair("title", "${getString(R.string.customPrivacyPolicyName)} Privacy Policy"),
                    Pair("feed", getString(R.string.customPrivacyPolicyLink)),
                    Pair("analyticsID", "privacyPolicy")
                )
                FragmentCoordinator.getInstance().newFragment(PageFragment.newInstance(args, mAct))
            }
            settingsItems.add(SettingsItem("${getString(R.string.customPrivacyPolicyName)} Privacy Policy", "View ${getString(R.string.customPrivacyPolicyName)} privacy policy.", R.drawable.lock_alt, customPrivacyDelegate))
        }
        
        // Developer Privacy Policy
        val ocvPrivacyDelegate = Delegate { transactionCoordinator.openLink("https://cdn.vendor.example/legal/privacy-english.html") }
        settingsItems.add(SettingsItem("Privacy Policy", "View developer privacy policy.", R.drawable.lock_alt, ocvPrivacyDelegate))
        
        // Developer EULA
        val ocvEULAdelegate = Delegate { transactionCoordinator.openLink("https://cdn.vendor.example/legal/eula-english.html") }
        settingsItems.add(SettingsItem("EULA", "View developer EULA", R.drawable.shield_check, ocvEULAdelegate))
          
        // Version Information
        val emptyDelegate = Delegate { }
        // devSecret true makes onBind attach the four-second long-press developer toggle. The
        // title must stay "App Version" for onBind to style it.
        settingsItems.add(SettingsItem("App Version", "Version information for this app.", R.drawable.moreplus, emptyDelegate as Delegate, true))
        
        // Do the recycler stuff
        settingsRecycler = findViewById(R.id.settings_list)
        settingsRecycler!!.layoutManager = LinearLayoutManager(mAct)
    
        // Set up the button which transports us to the Secret Information page
        appIconIB = findViewById(R.id.app_icon_btn)
    
        // Determine if the button should be available or not
    
        var availableFlag = false
        // The icon button only responds when the manifest defines "settingsIconFeature". Otherwise
        // taps do nothing.
        if ((mAct as ManifestActivity).manifest != null) {
            if ((mAct as ManifestActivity).manifest?.features != null) {
                // Get all the features, check name, set flag if it exists
                val featureList: Map<String, FeatureObject> = (mAct as ManifestActivity).manifest?.features!!
                if (featureList.containsKey("settingsIconFeature")) {
                    availableFlag = true
                }
            }
        }
        // If the flag is available then set the onclick listener so the button
        // is a bit more useful. It is part of the secret page for the application
        if (availableFlag) {
            appIconIB!!.setOnClickListener(this)
        }

        mAct.stopLoading()
        SettingsListAdapter(this, versionInfo, mAct, settingsRecycler!!, settingsItems, R.layout.settings_item)
    }

    /**
     * Restores the standard card look (48dp min height, 3dp elevation, 14dp radius, white) after a
     * recycled card showed the flat "App Version" style.
     */
    fun resetSettingsCell(card: CardView) {
        card.minimumHeight = mAct.getDP(48)
        card.cardElevation = mAct.getDP(3).toFloat()
        card.radius = mAct.getDP(14).toFloat()
        card.setUseCompatPadding(true)

        card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
    }

    /**
     * Only app_icon_btn is registered with this listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.app_icon_btn -> iconCount()
        }
    }

    // This next section of code is for the hidden 'secret' settings page
    // The user must tap the icon for the app 7 times and it will open up
    // a page that is predetermined by the manifest
    private fun iconCount() {

        // Seven taps within the reset window open the PIN dialog. Each tap vibrates for 300 ms and
        // schedules a 7000 ms reset that zeroes the count.
        val v = getContext()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Makes sure to stop any and all runnables that my be currently running
        if (isRunning){
            handler.removeCallbacksAndMessages(null)
            isRunning = false
        }

        // Increment the number of times pressed
        iconNumCount++
        // Vibrate the phone to signify the section
        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))

        // and end the runnable and rest the icon number
        if (iconNumCount == 7) {
            // The count and pending resets are cleared after iconPress, so the next tap starts a
            // new sequence of seven.
            iconPress()
            iconNumCount = 0
            handler.removeCallbacksAndMessages(null)
            isRunning = false
        } else {
            // Otherwise run a background job that will rest the count back to zero
            handler.postDelayed({
                // Two short vibrations signal that the sequence timed out and must start over.
                iconNumCount = 0
                v.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 100, 100, 100), -1))
                isRunning = true
            }, 7000)
        }
    }

    /**
     * Opens a PIN dialog for the manifest feature "settingsIconFeature". If the feature is absent,
     * a toast is shown and no dialog opens.
     */
    private fun iconPress() {
        var featureObject: FeatureObject? = null // Make it nullable
        if ((mAct as ManifestActivity).manifest != null) {
            if ((mAct as ManifestActivity).manifest?.features != null) {
                // Get all the features, check name, set flag if it exists
                val featureList: Map<String, FeatureObject> = (mAct as ManifestActivity).manifest?.features!!
                if (featureList.containsKey("settingsIconFeature")) {
                    featureObject = featureList["settingsIconFeature"]!!
                }
            }
        }
        // Show error message if secret page hasn't been set up properly
        if (featureObject == null) {
            Toast.makeText(requireContext(), "Uh oh! It looks like the secret page hasn't been set correctly. Please contact support.", Toast.LENGTH_SHORT).show()
            return // Exit the method if featureObject is null
        }

        // Create Dialog
        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(R.layout.custom_settings_dialog_box, null)

        // Retrieve views from the inflated layout
        val passwordET = dialogView.findViewById<EditText>(R.id.passwordET)
        val cancelBtn = dialogView.findViewById<Button>(R.id.cancelBtn)
        val goBtn = dialogView.findViewById<Button>(R.id.goBtn)

        // Create a new AlertDialog with the inflated layout
        val builder = AlertDialog.Builder(requireContext())
        // Not cancelable, so back presses and outside taps do not close it. Only the Cancel button
        // does.
        builder.setCancelable(false)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.show()

        // Set onTextChangeListener on the password field
        passwordET.addTextChangedListener(SecretPinTextWatcher(passwordET, this))

        // Set OnClickListeners
        cancelBtn.setOnClickListener {
            dialog.dismiss() // Dismiss the dialog when "Cancel" is clicked
        }

        goBtn.setOnClickListener {
            // Empty input never reaches the server. The field gets a red outline instead.
            if (passwordET.text.toString().isNotEmpty()) {
                // Check the entered pin
                val password = passwordET.text.toString()
                // Assuming featureObject is safe to access here because of previous checks
                featureObject?.also {
                    // The PIN is sent as a path segment followed by "/secretPin". The delegate
                    // gets the PIN, the dialog and the feature along with the response.
                    APICoordinator.getInstance().POST("https://api.vendor.example/apps/pin/check/", password + "/secretPin", SecretPinCheckDelegate(this, password, dialog, it))
                }
            } else {
                // Handle empty password logic (e.g., change background color and show a toast message)
                passwordET.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_grey_red_stroke)
                Toast.makeText(requireContext(), "Oops! You left the password field blank...", Toast.LENGTH_LONG).show()
            }
        }
    }

    //helper function to add language options using the code provided
    private fun buildLanguageButton(languageCode: String, languageContainer: LinearLayout, languageDialog: Dialog) {
        //set up button
        val button = Button(mAct, null, 0, R.style.OCVOption)

        //make sure the code is a valid string identifier
        //utilize a slightly different system for this, since we have a list of languages supported here. The codes in the manifest may not match them (ex. language is (en) and code is (mn)
        val languageCodes = listOf("en", "es", "fr", "it")
        // Returns before anything is added, so no stray divider is left for an unsupported code.
        if (!languageCodes.contains(languageCode)) return
        
        //set button title to name of each language based on their ISO code
        val language = LanguageManager.getLanguageFromCode(languageCode)
        // The label is empty if LanguageManager does not know the code.
        button.text = language?.languageName ?: ""
        button.foreground = ContextCompat.getDrawable(requireContext(), R.drawable.ripple_bg_rounded)
        button.textSize = 25f
        button.textAlignment = View.TEXT_ALIGNMENT_CENTER
        button.setPadding(mAct.getDP(10), mAct.getDP(10), mAct.getDP(10), mAct.getDP(10))
        // On tap, it caches the code, logs it, switches the locale, rebuilds the manifest and only
        // then closes the dialog.
        button.setOnClickListener {
            //set current languge to this code and rebuild the manifest
            transactionCoordinator.cache("Language", "currentLanguageCode", languageCode)

            AnalyticsManager.openLang(languageCode)

            val configuration = resources.configuration
            val locale = Locale(languageCode)
            // Locale.setDefault is process-wide, so formatting elsewhere in the app also follows
            // the new language.
            Locale.setDefault(locale)
            configuration.setLocale(locale)
            mAct.createConfigurationContext(configuration)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)

            (mAct as ManifestActivity).rebuildNewManifest()
            languageDialog.dismiss()
        }
        languageContainer.addView(button)
        
        //add gray divider line
        val line = View(mAct)
        line.setBackgroundColor(Color.GRAY)
        line.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            mAct.getDP(1)
        )
        languageContainer.addView(line)
    }

    companion object {
        /**
         * Stores the OCVArgs whole under "args" and attaches the activity before the fragment is
         * shown.
         */
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val fragment: BaseFragment = SettingsFragment()
            fragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Data structure to store the default information for a Settings Item
     */
    inner class SettingsItem {
        /**
         * Each constructor sets exactly one icon source. onBind checks iconRes, then iconDrawable,
         * then iconURL, and shows no icon when all are null.
         */
        val title: String
        val description: String
        val delegate: Delegate
        var iconRes: Int? = null
        var iconDrawable: Drawable? = null
        var iconURL: String? = null

        //whether or not the settings row supports the developer mode toggle
        var isDevSecret = false
            private set

        constructor(title: String, description: String, iconRes: Int?, onClick: Delegate) {
            this.title = title
            this.description = description
            this.iconRes = iconRes
            this.delegate = onClick
        }
        constructor(title: String, description: String, iconDrawable: Drawable, onClick: Delegate) {
            this.title = title
            this.description = description
            this.iconDrawable = iconDrawable
            this.delegate = onClick
        }
        constructor(title: String, description: String, iconURL: String, onClick: Delegate) {
            this.title = title
            this.description = description
            this.iconURL = iconURL
            this.delegate = onClick
        }
        /**
         * Only this constructor can set isDevSecret, which the "App Version" row uses.
         */
        constructor(title: String, description: String, iconRes: Int, onClick: Delegate, devSecret: Boolean) {
            this.title = title
            this.description = description
            this.iconRes = iconRes
            this.delegate = onClick
            isDevSecret = devSecret
        }

        fun execute() {
            delegate.execute()
        }
    }

    /**
     * Holds the row's views. layout is the clickable container that onBind may empty and refill.
     */
    private inner class SettingsViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var title: TextView? = null
        var icon: ImageView? = null
        var chevron: MaterialIconView? = null
        var layout: LinearLayout? = null
        
        override fun bindViews() {
            title = findViewById(R.id.settings_title)
            icon = findViewById(R.id.settings_icon)
            chevron = findViewById(R.id.item_go)
            layout = findViewById(R.id.settings_container)
        }
    }
    
    //an adapter for the recyclerview that displays the settings cells under the logo
    //this is an inner class of the Settings frag, to give it access to the onclick delegates
    private inner class SettingsListAdapter(private val fragment: SettingsFragment, val versionInfo: String, activity: CoordinatorActivity, recycler: RecyclerView, items: Vector<SettingsItem>, viewID: Int) : BaseAdapter<SettingsViewHolder, SettingsItem>(activity, recycler, items, viewID) {

        /**
         * SettingsViewHolder is an inner class of the fragment, so it is created through the
         * fragment instance.
         */
        override fun instantiateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder? {
            return fragment.SettingsViewHolder(getView(parent))
        }

        /**
         * Rows are recycled, so a card may arrive carrying another row's styling. The first checks
         * below undo the "App Version" and "Vertical" changes before any branch runs.
         */
        override fun onBind(holder: SettingsViewHolder, item: SettingsItem, position: Int) {
            val cardContainer: CardView = holder.itemView.findViewById(R.id.settings_card)
            
            
            // Deal with floating text items
            if (cardContainer.getChildAt(0) is TextView) {
                cardContainer.removeAllViews()
                cardContainer.addView(holder.layout)
                fragment.resetSettingsCell(cardContainer)
                holder.itemView.setOnTouchListener(null)
            }

            // Put back the icon and title that a "Vertical" row replaced with its image
            if (holder.title!!.parent == null) {
                holder.layout!!.removeAllViews()
                holder.layout!!.addView(holder.icon)
                holder.layout!!.addView(holder.title)
                holder.layout!!.addView(holder.chevron)
                holder.layout!!.contentDescription = null
            }
            
            //change the layout if it is a vertical
            if (item.title == "Vertical") {
                val verticalImage = ImageView(fragment.mAct)
                var contentDescription = "Built by Vendor Studio"
    
                // Unknown or missing names fall back to the default image and default description.
                // "myOCV" also keeps the default description.
                when (fragment.arguments!!["vertical"] as String?) {
                    "theSheriffApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_sheriff))
                        contentDescription = "Built by Brand A"
                    }
    
                    "thePublicHealthApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_publichealth))
                        contentDescription = "Built by Brand B"
                    }
    
                    "myEMAApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_ema))
                        contentDescription = "Built by Brand C"
                    }
    
                    "theGovApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.builtby_gov))
                        contentDescription = "Built by Brand D"
                    }
    
                    "thePoliceApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_police))
                        contentDescription = "Built by Brand E"
                    }
    
                    "theUtilityApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.built_by_utility))
                        contentDescription = "Built by Brand F"
                    }
    
                    "myOCV" -> verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_ocv))
                    "theFireDepartmentApp" -> {
                        verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_fire))
                        contentDescription = "Built by Brand G"
                    }
    
                    else -> verticalImage.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.buildby_ocv))
                }
                
                //update the card view
                verticalImage.layoutParams = LinearLayout.LayoutParams(fragment.mAct.getDP(100), fragment.mAct.getDP(50), 0.9f)
                
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = fragment.mAct.getDP(10)
                
                holder.layout!!.removeAllViews()
                holder.layout!!.addView(verticalImage)
                holder.layout!!.addView(holder.chevron)
                holder.layout!!.contentDescription = contentDescription
    
                holder.layout!!.setOnClickListener {
                    FragmentCoordinator.getInstance().newFragment(VerticalsFragment.newInstance(OCVArgs(), fragment.mAct))
                }
            } else if (item.title == "App Version") {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = fragment.mAct.getDP(10)
    
                // The card shows only versionInfo and gets no tap delegate. isDevSecret decides
                // whether a touch listener is added.
                cardContainer.removeAllViews()
                cardContainer.radius = 0f
                cardContainer.cardElevation = 0f
                cardContainer.setUseCompatPadding(false)
    
                cardContainer.setCardBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.almostwhite))
    
                // Add empty text otherwise alignment is broken
                val noTitle = TextView(fragment.mAct)
                noTitle.setPadding(fragment.mAct.getDP(8), 0, 0, 0)
                noTitle.text = versionInfo
                cardContainer.addView(noTitle)
                
                //support developer mode
                if (item.isDevSecret) {
                    // Set on itemView, so the long press covers the whole row.
                    holder.itemView.setOnTouchListener(DevSecretTouchListener(fragment))
                }
            } else {
                //add a little spacing between the "Share our App" button and the log out button
                if (item.title == "Share Our App" || item.title == "Notification Settings") {
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = fragment.mAct.getDP(10)
                } else {
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = fragment.mAct.getDP(-8)
                }
                
                holder.title!!.text = item.title
                // Glide loads URL icons asynchronously into the same ImageView, so the previous
                // row's pending load and icon are cleared first.
                Glide.with(fragment.mAct).clear(holder.icon!!)
                holder.icon!!.setImageDrawable(null)
                if (item.iconRes != null) {
                    holder.icon!!.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), item.iconRes!!))
                } else if (item.iconDrawable != null) {
                    holder.icon!!.setImageDrawable(item.iconDrawable)
                } else if (item.iconURL != null) {
                    if (holder.icon != null) {
                        Glide.with(fragment.mAct).load(item.iconURL).into(holder.icon!!)
                    }
                }
                
                holder.layout!!.setOnClickListener {
                    // ValueDelegate rows receive the holder so they can edit the row. The cast
                    // assumes every ValueDelegate here takes a SettingsViewHolder.
                    if (item.delegate is ValueDelegate<*>) {
                        (item.delegate as ValueDelegate<SettingsViewHolder?>).execute(holder)
                    } else {
                        item.execute()
                    }
                }
            }
        }
    }
    
    //dev feature, where if a developer long presses the settings page's version number for four seconds, it toggles
    //the developer setting feature in the app to override the manifest settings and show developer features
    inner class DevSecretTouchListener(fragment: SettingsFragment) : View.OnTouchListener {
        var initialX = -1f
        var initialY = -1f
        /**
         * Handler() binds to the creating thread's Looper, so the toggle runs on the UI thread.
         */
        val handler: Handler = Handler()
        val mLongPressed: Runnable = DevToggleRunnable(fragment, this)

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // mark the view button as pressed
                    v.isPressed = true
                    handler.postDelayed(mLongPressed, 4000)
                    initialX = event.rawX
                    initialY = event.rawY
                }

                MotionEvent.ACTION_UP -> {
                    // stop the timer
                    v.isPressed = false
                    handler.removeCallbacks(mLongPressed)

                    // default to the normal action
                    v.performClick()
                }

                MotionEvent.ACTION_CANCEL -> {
                    // the list took the gesture over, so no long press
                    v.isPressed = false
                    handler.removeCallbacks(mLongPressed)
                }

                MotionEvent.ACTION_MOVE -> if (abs(event.rawX - initialX) > 1f || abs(event.rawY - initialY) > 1f) {
                    // move action so we probably don't want a long press
                    handler.removeCallbacks(mLongPressed)
                    v.isPressed = false
                    return false
                }
            }

            // Returning true consumes ACTION_DOWN so the view keeps receiving the later MOVE and
            // UP events.
            return true
        }
    }

    //helper class for the dev settings toggle
    inner class DevToggleRunnable(private val fragment: SettingsFragment, private val owner: DevSecretTouchListener) : Runnable {

        /**
         * Flips the "developer" preference and shows a toast. It then reruns onViewInflated so the
         * developer rows appear or vanish.
         */
        override fun run() {
            //toggle the developer setting in the app
            if (fragment.mAct.preferences.getBoolean("developer", false)) {
                //toggle off
                fragment.mAct.preferences.edit().putBoolean("developer", false).apply()
                fragment.mAct.displayToast("You are now not a developer! Boo!")
            } else {
                //toggle on to true
                fragment.mAct.preferences.edit().putBoolean("developer", true).apply()
                fragment.mAct.displayToast("You are now a developer! Yay!")
            }

            //rebuild the settings fragment so it shows the dev buttons
            fragment.onViewInflated()

            //empty the event
            owner.handler.removeCallbacks(this)
        }
    }
}
