/*
 * Shows a checkbox for each channel in the manifest, checked for those saved under push_channels.
 * On Save the checked channel ids are stored first and then posted with the device token. The
 * reply is only logged, while a failure shows a toast and logs the error. Cancel changes nothing.
 */
package com.norvario.core.features.push_3

import android.app.AlertDialog
import android.util.Pair
import android.widget.CheckBox
import android.widget.LinearLayout
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.error.OCVLog
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.transactions.ReturnDelegate

// The dialog that registers the device for the manifest's push channels.
class Registration(private val mAct: CoordinatorActivity) {
    fun initDialog() {
        val saved = mAct.preferences.getStringSet("push_channels", emptySet())!!
        val list = LinearLayout(mAct)
        list.orientation = LinearLayout.VERTICAL
        // The host must be a ManifestActivity; with no manifest or no channels the dialog has no
        // boxes. Each box keeps its channel id in its tag, which is read back on Save.
        val boxes = (mAct as ManifestActivity).manifest?.channels.orEmpty().map { channel ->
            CheckBox(mAct).apply {
                text = channel.title ?: channel.id
                isChecked = channel.id in saved
                tag = channel.id
                list.addView(this)
            }
        }
        AlertDialog.Builder(mAct)
            .setTitle("Notification Settings")
            .setView(list)
            .setPositiveButton("Save") { _, _ ->
                val chosen = boxes.filter { it.isChecked }.map { it.tag as String }
                mAct.preferences.edit().putStringSet("push_channels", chosen.toSet()).apply()
                APICoordinator.getInstance().POST("https://api.vendor.example/", "apps/push/register", object : ReturnDelegate<String?> {
                    override fun receive(result: String?) {
                        OCVLog.d("Vendor - Push", result)
                    }

                    override fun error(result: String?) {
                        mAct.displayToast("Notification settings could not be saved")
                        OCVLog.e("Vendor - Push", result)
                    }
                }, Pair("token", Push3Handler.pushToken(mAct)), Pair("channels", chosen.joinToString(",")))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
