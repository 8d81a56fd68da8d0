/*
 * Shows the text of the previous session's log file in a text view, or a notice when there is
 * none. The file is read only once, when the view is built, so the log shown stays fixed while the
 * screen is open.
 */
package com.norvario.core.features.settings

import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.error.OCVLog
import com.norvario.core.utility.OCVArgs

// The log of the last session.
class LogFragment : BaseFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.scroll_list
    }

    override fun onViewInflated() {
        val text = TextView(mAct)
        text.text = OCVLog.lastSessionLog(mAct) ?: "No log from the last session."
        findViewById<LinearLayout>(R.id.list_container).addView(text)
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: CoordinatorActivity, args: OCVArgs?): BaseFragment = LogFragment().withArgs(args, activity)
    }
}
