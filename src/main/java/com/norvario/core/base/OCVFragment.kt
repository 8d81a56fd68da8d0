/*
 * Sets the activity's title from the "title" argument each time the fragment resumes, so coming
 * back to a screen restores its title.
 */
package com.norvario.core.base

// A screen whose "title" argument titles the activity while it shows.
abstract class OCVFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        (arguments?.get("title") as String?)?.let { mAct.title = it }
    }
}
