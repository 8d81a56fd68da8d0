/*
 * Lets each implementer choose, per feature, the color of its text, of its icon and of the circle
 * behind it.
 */
package com.norvario.core.components

import androidx.compose.ui.graphics.Color
import com.norvario.core.models.FeatureObject

// The colors of a feature's icon.
interface FeatureIconsColorManager {
    fun getTextColor(feature: FeatureObject): Color
    fun getIconColor(feature: FeatureObject): Color
    fun getCircleColor(feature: FeatureObject): Color
}
