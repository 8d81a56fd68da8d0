/*
 * Listens to edits of the pin field in the secret settings dialog, keeping that field and the
 * settings fragment that attached it.
 */
package com.norvario.core.features.settings

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class SecretPinTextWatcher(private val text: EditText, private val fragment: SettingsFragment) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
