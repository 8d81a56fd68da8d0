/*
 * Lets any widget feed hand out its per-language variants through one call.
 */
package com.norvario.core.models

// A widget's feed, with its per-language feeds.
interface WidgetPayload {
    fun getTranslationObject(): Map<String, Any>?
}
