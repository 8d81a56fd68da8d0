/*
 * Opens a feature that was tapped in the manifest. A "page" feature pushes a PageFragment, which
 * takes its title and feed from the feature. Any other feature with a url opens that url through a
 * view intent. A feature without a url does nothing.
 */
package com.norvario.core.manifest.runners

import com.norvario.core.base.coordinators.FragmentCoordinator
import com.norvario.core.base.coordinators.TransactionCoordinator
import com.norvario.core.features.page.PageFragment
import com.norvario.core.models.FeatureObject
import com.norvario.core.models.MainManifestFeed
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair

// Opens a feature: a "page" in PageFragment, anything else with a url as a link.
class ManifestActionRunner private constructor() {
    fun runFeature(manifest: MainManifestFeed?, feature: FeatureObject) {
        val transactionCoordinator = TransactionCoordinator.getInstance()
        if (feature.type == "page") {
            val args = OCVArgs(SerialPair("title", feature.title), SerialPair("feed", feature.url))
            // The fragment goes onto the back stack, so Back returns to the screen that opened it.
            FragmentCoordinator.getInstance().newFragment(PageFragment.newInstance(args, transactionCoordinator.activity))
        } else if (feature.url != null) {
            transactionCoordinator.openLink(feature.url)
        }
    }

    companion object {
        private val instance = ManifestActionRunner()

        @JvmStatic
        fun getInstance(): ManifestActionRunner = instance
    }
}
