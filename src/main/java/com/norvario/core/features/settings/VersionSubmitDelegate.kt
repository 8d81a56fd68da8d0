package com.norvario.core.features.settings

import android.app.Dialog
import com.norvario.core.error.OCVLog
import com.norvario.core.transactions.ReturnDelegate

//delegate to deal with the response of the feature version submission
class VersionSubmitDelegate(private val dialog: Dialog, private val fragment: SettingsFragment) : ReturnDelegate<String?> {
    /**
     * Success means "200" appears anywhere in the response, and a null result throws. On any other
     * text, or when the request fails, the dialog stays open and a toast is shown.
     */
    override fun receive(result: String?) {
        if (result!!.contains("200")) {
            dialog.dismiss()
        } else {
            fragment.mAct!!.displayToast("Error submitting the versioning")
            OCVLog.e("Vendor - Information", result)
        }
    }

    override fun error(result: String?) {
        fragment.mAct!!.displayToast("Error submitting the versioning")
        OCVLog.e("Vendor - Information", result)
    }
}
