/*
 * Records analytics events by writing them to the log; openLang logs the chosen language code
 * under the analytics tag.
 */
package com.norvario.core.utility

import com.norvario.core.error.OCVLog

// Stand-in for the analytics service, which is not rebuilt here: it logs each event.
object AnalyticsManager {
    @JvmStatic
    fun openLang(languageCode: String) {
        OCVLog.d("Vendor - Analytics", "openLang $languageCode")
    }
}
