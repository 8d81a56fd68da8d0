/*
 * Receives the reply to the secret pin check that the settings icon dialog posts once a non-empty
 * pin is entered.
 */
package com.norvario.core.features.settings

import android.app.AlertDialog
import com.norvario.core.error.OCVLog
import com.norvario.core.models.FeatureObject
import com.norvario.core.transactions.ReturnDelegate

class SecretPinCheckDelegate(private val fragment: SettingsFragment, private val pin: String, private val dialog: AlertDialog, private val secretFeature: FeatureObject) : ReturnDelegate<String?> {
    override fun receive(result: String?) {
        // The reply, null included, goes only to the error log.
        OCVLog.e("Vendor - Information", result)
    }

    override fun error(result: String?) {
        
    }
}
