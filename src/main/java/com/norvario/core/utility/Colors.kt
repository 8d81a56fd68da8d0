/*
 * Resolves manifest color strings: the first set hex is picked, then parsed. A list of only null
 * or empty hexes gives null, and parsing that gives black.
 */
package com.norvario.core.utility

import android.graphics.Color

// The first hex in the list that is set.
fun getColorByPriorityList(hexes: List<String?>): String? = hexes.firstOrNull { !it.isNullOrEmpty() }

// The color of a hex such as "#1a2b3c"; black when it is missing or not a color.
fun getColor(hex: String?): Int = try {
    Color.parseColor(hex)
} catch (e: Exception) {
    Color.BLACK
}
