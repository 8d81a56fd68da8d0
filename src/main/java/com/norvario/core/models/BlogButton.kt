/*
 * Moshi-mapped blog button: optional background and text colours, title, and a FeatureObject
 * action, each nullable when the JSON omits it.
 */
package com.norvario.core.models

import com.squareup.moshi.Json

import java.io.Serializable

data class BlogButton(
    @Json(name = "buttonBackgroundColor") val buttonBackgroundColor: String?,
    @Json(name = "buttonTextColor") val buttonTextColor: String?,
    @Json(name = "buttonTitle") val buttonTitle: String?,
    @Json(name = "action") val action: FeatureObject?
) : Serializable
