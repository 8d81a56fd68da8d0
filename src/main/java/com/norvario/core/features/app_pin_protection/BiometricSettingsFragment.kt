/*
 * Shows one switch for the login if the login object enables biometrics, and one for each feature
 * that does. Each switch is stored under biometrics_ plus its key and is off by default. The
 * LinkedHashMap keeps the login row first, then the features in the order the manifest map yields
 * them.
 */
package com.norvario.core.features.app_pin_protection

import android.widget.LinearLayout
import android.widget.Switch
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.utility.OCVArgs

// A switch for the login and for each feature that enables biometrics, kept in preferences.
class BiometricSettingsFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.scroll_list
    }

    override fun onViewInflated() {
        val manifestAct = mAct as ManifestActivity
        val rows = LinkedHashMap<String, String>()
        if (manifestAct.originalLoginObject?.enableBiometrics == true) rows["login"] = "Login"
        for ((key, feature) in manifestAct.manifest?.features.orEmpty()) {
            // A feature without a title is labeled by its key.
            if (feature.enableBiometrics) rows[key] = feature.title ?: key
        }
        val container = findViewById<LinearLayout>(R.id.list_container)
        for ((key, title) in rows) {
            val switch = Switch(mAct)
            switch.text = title
            switch.isChecked = mAct.preferences.getBoolean("biometrics_$key", false)
            // Each toggle is written at once; for a feature keyed news, the preference is
            // biometrics_news.
            switch.setOnCheckedChangeListener { _, checked -> mAct.preferences.edit().putBoolean("biometrics_$key", checked).apply() }
            container.addView(switch)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment = BiometricSettingsFragment().withArgs(args, activity)
    }
}
