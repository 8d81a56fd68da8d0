/*
 * Moshi-mapped settings for a favorites widget: colour hex strings, an icon style string,
 * placeholder text and flags for search and submenus. Constructor defaults supply the icon style,
 * placeholder and both flags. A string-keyed translation map holds further instances of this same
 * type, handed out through the WidgetPayload translation hook.
 */
package com.norvario.core.widget.models

import com.norvario.core.components.FeatureIconType
import com.norvario.core.models.WidgetPayload
import com.squareup.moshi.Json

import java.io.Serializable

data class FavoritesWidgetFeed(
    @field:Json(name = "backgroundHex") val backgroundHex: String?,
    @field:Json(name = "buttonHex") val buttonHex: String?,
    @field:Json(name = "circleHex") val circleHex: String?,
    @field:Json(name = "iconType") val iconType: String = "icon",
    @field:Json(name = "textHex") val textHex: String?,
    @field:Json(name = "placeholderText") val placeholderText: String = "Please select your favorite features",
    @field:Json(name = "noSearch") val noSearch: Boolean = false,
    @field:Json(name = "noSubmenus") val noSubmenus: Boolean = false,
    @field:Json(name = "translation") val translation: Map<String, FavoritesWidgetFeed>?
) : Serializable, WidgetPayload {

    /**
     * Returns the translation map as is, typed as Map<String, Any>, or null when the feed carries
     * none.
     */
    override fun getTranslationObject(): Map<String, Any>? = this.translation

    // Unknown icon types fall back to a plain icon.
    val iconTypeEnum: FeatureIconType get() = when (iconType) {
        "circle" -> FeatureIconType.CIRCLE
        "filledCircle" -> FeatureIconType.FILLED_CIRCLE
        else -> FeatureIconType.ICON
    }
}
