/*
 * Keeps the most recent dialog so that dismiss can close it from any caller; after that, dismiss
 * does nothing until another dialog is created.
 */
package com.norvario.core.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View

// The app's one titled dialog at a time.
object OCVDialog {
    private var dialog: AlertDialog? = null

    @JvmStatic
    fun createDialog(activity: Activity, title: String, view: View) {
        dialog = AlertDialog.Builder(activity).setTitle(title).setView(view).show()
    }

    @JvmStatic
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
