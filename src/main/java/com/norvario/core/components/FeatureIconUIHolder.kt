/*
 * Bundles a feature with its icon type, size and open callback, exposing colors and icon as
 * getters that query the color manager and resource runner on every read.
 */
package com.norvario.core.components

import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import com.norvario.core.manifest.runners.ManifestResourceRunner
import com.norvario.core.models.FeatureObject

class FeatureIconUIHolder(
    val feature: FeatureObject,
    private val colorManager: FeatureIconsColorManager,
    val iconType: FeatureIconType,
    val iconSize: Int,
    val openFeature: () -> Unit

) {

    /**
     * Nothing is cached, so a changed feature or manager shows on the next read.
     */
    val textColor: Color get() = colorManager.getTextColor(feature)
    val iconColor: Color get() = colorManager.getIconColor(feature)
    val circleColor: Color get() = colorManager.getCircleColor(feature)

    val icon: Drawable get() = ManifestResourceRunner.instance.getMenuIcon(feature.image)

}
