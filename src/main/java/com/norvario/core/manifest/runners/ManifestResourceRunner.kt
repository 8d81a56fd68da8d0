/*
 * Finds a drawable by its resource name in the current activity's package, and falls back to
 * moreplus when no drawable has that name. The result is mutated, so tinting it leaves other uses
 * of the same drawable unchanged.
 */
package com.norvario.core.manifest.runners

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.norvario.core.R
import com.norvario.core.base.coordinators.TransactionCoordinator

// The app's drawables by the names the manifest gives them.
class ManifestResourceRunner private constructor() {
    fun getMenuIcon(name: String?): Drawable {
        val context = TransactionCoordinator.getInstance().activity
        // An id of 0 means no drawable by that name was found, and selects moreplus.
        val id = context.resources.getIdentifier(name ?: "", "drawable", context.packageName)
        // mutated, so that a caller tinting it leaves the other uses of that drawable alone
        return ContextCompat.getDrawable(context, if (id != 0) id else R.drawable.moreplus)!!.mutate()
    }

    companion object {
        @JvmField
        val instance = ManifestResourceRunner()

        @JvmStatic
        fun getInstance(): ManifestResourceRunner = instance
    }
}
