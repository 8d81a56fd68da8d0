/*
 * Moshi-mapped timer widget data: event name, date as a Long, completion text and optional feature
 * ID.
 */
package com.norvario.core.widget.models

import com.norvario.core.models.WidgetPayload
import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Translations are further TimerWidgetFeed instances keyed by string.
 */
class TimerWidgetFeed(
    @field:Json(name = "event") val event: String,
    @field:Json(name = "date") val date: Long,
    @field:Json(name = "completionText") val completionText: String,
    @field:Json(name = "featureID") val featureID: String?,
    @field:Json(name = "translation") val translation: Map<String, TimerWidgetFeed>?
): Serializable, WidgetPayload  {

    /**
     * Exposes translations as Map<String, Any>, or null when absent.
     */
    override fun getTranslationObject(): Map<String, Any>? = this.translation
}
