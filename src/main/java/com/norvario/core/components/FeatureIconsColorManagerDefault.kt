/*
 * Turns each feature color into a Compose Color by listing the feature's own hex before a
 * manifest-wide hex and passing the result through getColor.
 */
package com.norvario.core.components

import androidx.compose.ui.graphics.Color
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.models.FeatureObject
import com.norvario.core.utility.getColor
import com.norvario.core.utility.getColorByPriorityList

open class FeatureIconsColorManagerDefault (val mAct: ManifestActivity):
    FeatureIconsColorManager {

        /**
         * Read once at construction; the !! throws NullPointerException then if the activity has
         * no manifest.
         */
        val manifest = mAct.manifest!!

        override fun getTextColor (feature: FeatureObject): Color {
            return Color(getColor(
                getColorByPriorityList(listOf(
                    feature.textHex,
                    manifest.buttonTextHex))))
        }

        override fun getIconColor (feature: FeatureObject): Color {
            return Color(getColor(
                getColorByPriorityList(listOf(
                    feature.iconHex,
                    manifest.buttonHex))))
        }

        /**
         * Unlike the icon color, this falls back to the manifest's fill hex.
         */
        override fun getCircleColor (feature: FeatureObject): Color {
            return Color(getColor(
                getColorByPriorityList(listOf(
                    feature.backgroundHex,
                    manifest.fillHex))))
        }
}
