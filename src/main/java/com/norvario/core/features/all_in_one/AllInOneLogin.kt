// The login page. Its "Sign in" button is a plain stand-in for the sign-in service, which is not
// rebuilt here: it only marks the session signed in and rebuilds the app.
package com.norvario.core.features.all_in_one

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.norvario.core.manifest.ManifestActivity

/**
 * Hosts the login page in a Compose view; its activity must be a ManifestActivity.
 */
class AllInOneLoginFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { LoginPage(requireActivity() as ManifestActivity) } }
}

/**
 * The sign-in button sets the saved signed-in flag and calls rebuild, so ManifestActivity replaces
 * this page with the settings screen. The footers and the agency request come after the button in
 * one scrolling column.
 */
@Composable
fun LoginPage(mAct: ManifestActivity) {
    // Until the manifest has loaded, the page draws nothing.
    val manifest = mAct.manifest ?: return
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
        Button(onClick = {
            mAct.isUserLoggedIn = true
            mAct.rebuild()
        }) {
            Text("Sign in")
        }
        LoginFooterView(mAct)
        LoginListFooterView(manifest, mAct)
        RequestAgencyView(manifest, mAct)
    }
}
