/*
 * Builds a message field, a Send button and a status line. Each tap posts the message together
 * with the app's version and the device, and the reply sets the status line. Only the exact reply
 * "received" counts as success; any other body or a failed request shows the reason.
 */
package com.norvario.core.features.settings

import android.os.Build
import android.util.Pair
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.utility.OCVArgs

// Sends a message to the development team with the app's version and the device.
class DevFeedbackFragment : BaseFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.scroll_list
    }

    override fun onViewInflated() {
        val message = EditText(mAct)
        message.hint = "Your message"
        val send = Button(mAct)
        send.text = "Send"
        val status = TextView(mAct)
        send.setOnClickListener {
            // Package info is read on every tap; versionName 2.1 with versionCode 45 is sent as
            // "2.1 (45)".
            val info = mAct.packageManager.getPackageInfo(mAct.packageName, 0)
            APICoordinator.getInstance().POST("https://api.vendor.example/", "apps/feedback", object : ReturnDelegate<String?> {
                override fun receive(result: String?) {
                    status.text = if (result == "received") "Your report was received." else "Your report was not received: $result"
                }

                override fun error(result: String?) {
                    status.text = "Your report was not received: $result"
                }
            }, Pair("message", message.text.toString()), Pair("version", "${info.versionName} (${info.versionCode})"),
                Pair("device", "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"))
        }
        // The views are added in the order field, button, status.
        val container = findViewById<LinearLayout>(R.id.list_container)
        container.addView(message)
        container.addView(send)
        container.addView(status)
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: CoordinatorActivity, args: OCVArgs): BaseFragment = DevFeedbackFragment().withArgs(args, activity)
    }
}
