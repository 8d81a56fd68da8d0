/*
 * The three styles a feature icon can take: the icon alone, in a circle, or in a filled circle.
 */
package com.norvario.core.components

enum class FeatureIconType {
    ICON, CIRCLE, FILLED_CIRCLE
}
