/*
 * Replaces the fragment in the activity's fragment_container and adds the change to the back
 * stack, so Back returns to the previous screen. activity must be set before use, which
 * CoordinatorActivity.onCreate does.
 */
package com.norvario.core.base.coordinators

import androidx.fragment.app.Fragment
import com.norvario.core.R
import com.norvario.core.base.CoordinatorActivity

// Shows fragments in the activity's container.
class FragmentCoordinator private constructor() {
    lateinit var activity: CoordinatorActivity

    fun newFragment(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private val instance = FragmentCoordinator()

        @JvmStatic
        fun getInstance(): FragmentCoordinator = instance
    }
}
