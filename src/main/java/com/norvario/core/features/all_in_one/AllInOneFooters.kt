/*
 * Renders the lower part of a login screen from the login data held by a ManifestActivity, and
 * each composable returns without drawing anything when its part of that data is absent.
 * LoginFooterView reads the footer from the activity's current manifest and turns button keys into
 * features through manifest.features. The other two read originalLoginObject and run their
 * features against the manifest passed in. Each tap goes to the shared ManifestActionRunner
 * instance, and button text is black or white depending on how light the background is.
 */
package com.norvario.core.features.all_in_one

import android.graphics.Color
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norvario.core.components.BasicSpacer
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.manifest.runners.ManifestActionRunner
import com.norvario.core.models.MainManifestFeed

@Composable
fun LoginFooterView(mAct: ManifestActivity) {
    val manifest = mAct.manifest
    val loginObj = manifest?.login
    val footer = loginObj?.footer
    // Returning here also smart-casts all three values to non-null for the rest of the function.
    if (footer == null || manifest == null || loginObj == null) {
        return
    }
    if (!mAct.isNullOrEmpty(footer.footerImage)) {
        // The height falls back to 60 dp when footerImageHeight is null; otherwise its toInt value
        // is used as dp.
        AsyncImage(
            model = footer.footerImage,
            contentDescription = "Image for Splash Screen",
            modifier = Modifier.height((footer.footerImageHeight?.toInt() ?: 60).dp).clickable {
                // footerImageAction is a key into manifest.features, so a key with no matching
                // feature makes the tap do nothing.
                manifest.features.get(footer.footerImageAction)?.let {
                    ManifestActionRunner.getInstance().runFeature(manifest, it)
                }
            }, contentScale = ContentScale.Fit
        )
    }

    //Create buttons
    if (footer.buttons != null) {
        for (s in footer.buttons) {
            // Buttons here are feature keys, and a key with no feature is skipped rather than
            // drawn.
            val feature = manifest.features.get(s) ?: continue
            // A missing backgroundHex gives a white button, and a malformed hex string makes
            // parseColor throw.
            val backgroundColor = if (feature.backgroundHex != null) Color.parseColor(feature.backgroundHex) else Color.parseColor("#ffffff")
            // A white background gives black text; a dark background such as #000000 gives white
            // text.
            val textColor = if (mAct.isLightColor(backgroundColor)) Color.parseColor("#000000") else Color.parseColor("#ffffff")
            // The spacer comes before each button, so the first button is also 8 dp below the
            // image.
            Spacer(modifier = Modifier.size(8.dp))
            TextButton(
                onClick = { ManifestActionRunner.getInstance().runFeature(manifest, feature) },
                modifier = Modifier.height(48.dp).fillMaxWidth().shadow(
                    elevation = 2.dp, shape = RoundedCornerShape(14.dp)
                ),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.textButtonColors(containerColor = ComposeColor(backgroundColor), contentColor = ComposeColor(textColor))
            ) {
                // A feature without a title throws NullPointerException when the button is
                // composed.
                Text(text = feature.title!!)
            }
        }
    }
}

@Composable
fun LoginListFooterView(irrelevantManifest: MainManifestFeed, mAct: ManifestActivity) {
    val loginObj = mAct.originalLoginObject
    val listFooterView = loginObj?.listFooter
    if (listFooterView == null || loginObj == null) {
        return
    }
    if (!mAct.isNullOrEmpty(listFooterView.footerImage)) {
        AsyncImage(
            model = listFooterView.footerImage,
            contentDescription = "Image for Splash Screen",
            modifier = Modifier.height((listFooterView.footerImageHeight?.toInt() ?: 60).dp).clickable {
                // Unlike the footer image above, the action is used directly as a feature, and it
                // is only checked for null when tapped.
                ManifestActionRunner.getInstance().runFeature(irrelevantManifest, listFooterView.footerImageAction!!)
            },
            contentScale = ContentScale.Fit
        )
    }

    //Create buttons
    if (listFooterView.buttons != null) {
        // Here buttons are feature objects with no lookup, and they fill 90% of the width instead
        // of the full width.
        for (feature in listFooterView.buttons) {
            val backgroundColor = if (feature.backgroundHex != null) Color.parseColor(feature.backgroundHex) else Color.parseColor("#ffffff")
            val textColor = if (mAct.isLightColor(backgroundColor)) Color.parseColor("#000000") else Color.parseColor("#ffffff")
            Spacer(modifier = Modifier.size(8.dp))
            TextButton(
                onClick = { ManifestActionRunner.getInstance().runFeature(irrelevantManifest, feature) },
                modifier = Modifier.height(48.dp).fillMaxWidth(0.9f).shadow(
                    elevation = 2.dp, shape = RoundedCornerShape(14.dp)
                ),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.textButtonColors(containerColor = ComposeColor(backgroundColor), contentColor = ComposeColor(textColor))
            ) {
                Text(text = feature.title!!)
            }
        }
    }
}

@Composable
fun RequestAgencyView(irrelevantManifest: MainManifestFeed, mAct: ManifestActivity) {
    val loginObj = mAct.originalLoginObject
    val requestAgency = loginObj?.requestAgency
    if (loginObj == null || requestAgency == null) {
        return
    }
    // The agency prompt appears only for login objects whose subtypes include "searchOnly".
    if (!loginObj.subtypes.contains("searchOnly")) {
        return
    }
    if (requestAgency.titleText != null) {
        Text(text = requestAgency.titleText, modifier = Modifier.fillMaxWidth(0.9f), color = ComposeColor.Gray, textAlign = TextAlign.Center)
    }
    if (requestAgency.buttonText != null) {
        Text(
            text = requestAgency.buttonText, modifier = Modifier.fillMaxWidth(0.9f).clickable {
                // With no feature, the link still shows but tapping it does nothing.
                if (requestAgency.feature != null) {
                    ManifestActionRunner.getInstance().runFeature(irrelevantManifest, requestAgency.feature)
                }
            }, color = ComposeColor(Color.parseColor("#0645AD")), textAlign = TextAlign.Center
        )
    }
    // The 6-unit spacer is added even when neither text is shown.
    BasicSpacer(6)
}
