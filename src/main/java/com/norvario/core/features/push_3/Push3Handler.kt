/*
 * Keeps one token for each install in preferences and asks the server whether that token is
 * registered. pushToken creates the token on first use and returns the saved one afterward, so
 * registration and verification send the same value.
 */
package com.norvario.core.features.push_3

import android.util.Pair
import android.widget.TextView
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.dialog.OCVDialog
import com.norvario.core.transactions.FailableDelegate
import com.norvario.core.transactions.ReturnDelegate
import java.util.UUID

// The device's push registration with the vendor's server.
object Push3Handler {
    // Stand-in for the device's push token: made once and kept in the preference push3_token.
    @JvmStatic
    fun pushToken(activity: CoordinatorActivity): String =
        activity.preferences.getString("push3_token", null) ?: UUID.randomUUID().toString().also {
            activity.preferences.edit().putString("push3_token", it).apply()
        }

    // Asks the server whether this device's token is registered, showing the answer when show is "true".
    @JvmStatic
    fun verifyUserPush(activity: CoordinatorActivity, delegate: FailableDelegate, show: String) {
        // The token goes in a form field named token.
        APICoordinator.getInstance().POST("https://api.vendor.example/", "apps/push/verify", object : ReturnDelegate<String?> {
            override fun receive(result: String?) {
                // Any reply that doesn't start with "registered:" counts as not registered, and so
                // does a null body. A reply of "registered:news,alerts" opens a dialog listing
                // news,alerts when show is "true", and does nothing otherwise.
                if (result?.startsWith("registered:") != true) {
                    delegate.error("This device is not registered for push notifications.")
                } else if (show == "true") {
                    val text = TextView(activity)
                    text.text = "This device is registered for: " + result.removePrefix("registered:")
                    OCVDialog.createDialog(activity, "Push Registration Verified", text)
                }
            }

            override fun error(result: String?) {
                delegate.error("Push registration could not be checked: $result")
            }
        }, Pair("token", pushToken(activity)))
    }
}
