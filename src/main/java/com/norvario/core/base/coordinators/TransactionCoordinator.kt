/*
 * Stores Serializable values in private files of the current activity, and starts share and view
 * intents from it. activity must be set first, as CoordinatorActivity.onCreate does.
 */
package com.norvario.core.base.coordinators

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norvario.core.base.CoordinatorActivity
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.URLEncoder

// Caches values in files and starts the app's outside intents.
class TransactionCoordinator private constructor() {
    lateinit var activity: CoordinatorActivity

    /**
     * Group and key are URL-encoded so that a slash in either can't form a path: group Language
     * with key a/b gives the package name followed by _Language_a%2Fb.
     */
    private fun cacheName(group: String, key: String) =
        activity.packageName + "_" + URLEncoder.encode(group, "UTF-8") + "_" + URLEncoder.encode(key, "UTF-8")

    fun cache(group: String, key: String, value: Serializable) {
        activity.openFileOutput(cacheName(group, key), Context.MODE_PRIVATE).use { ObjectOutputStream(it).writeObject(value) }
    }

    /**
     * Any failure, including a missing file, gives null, the same as having no cached value.
     */
    fun cached(group: String, key: String): Any? = try {
        activity.openFileInput(cacheName(group, key)).use { ObjectInputStream(it).readObject() }
    } catch (e: Exception) {
        null
    }

    fun shareApp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        activity.startActivity(Intent.createChooser(intent, "Share Our App"))
    }

    fun openLink(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        private val instance = TransactionCoordinator()

        @JvmStatic
        fun getInstance(): TransactionCoordinator = instance
    }
}
