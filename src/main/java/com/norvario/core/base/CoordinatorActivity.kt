/*
 * A base activity that registers itself with the transaction and fragment coordinators in
 * onCreate, so their calls reach the current activity. It then shows the coordinator layout, whose
 * loading view startLoading and stopLoading show and hide. It also opens the private preferences
 * file named after the package, which fragments and handlers reach through preferences.
 */
package com.norvario.core.base

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.norvario.core.R
import com.norvario.core.base.coordinators.FragmentCoordinator
import com.norvario.core.base.coordinators.TransactionCoordinator
import kotlin.math.roundToInt

// An activity that hands itself to the coordinators and hosts their fragments.
abstract class CoordinatorActivity : FragmentActivity() {
    lateinit var preferences: SharedPreferences

    // The key of this app's manifest: the file name in manifestFeed, without its extension.
    val manifestKey: String get() = getString(R.string.manifestFeed).substringAfterLast('/').substringBeforeLast('.')

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = getSharedPreferences(packageName, MODE_PRIVATE)
        TransactionCoordinator.getInstance().activity = this
        FragmentCoordinator.getInstance().activity = this
        setContentView(R.layout.coordinator_activity)
    }

    fun startLoading() {
        findViewById<View>(R.id.loading).visibility = View.VISIBLE
    }

    fun stopLoading() {
        findViewById<View>(R.id.loading).visibility = View.GONE
    }

    /**
     * Converts dp to whole pixels, rounded: 10 dp at density 2.75 is 27.5, which rounds to 28.
     */
    fun getDP(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

    fun displayToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
