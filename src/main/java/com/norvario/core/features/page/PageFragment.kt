/*
 * Fetches the page whose address is in the "feed" argument and shows the loading view while it
 * waits. It renders the JSON's content field as HTML in a text view added to the list. A failed
 * request, an unreadable body and a missing content field all show the same failure text.
 */
package com.norvario.core.features.page

import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.utility.OCVArgs
import org.json.JSONObject

// A page whose "feed" argument is the address of its JSON, whose "content" is shown under its title.
class PageFragment : OCVFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.scroll_list
    }

    override fun onViewInflated() {
        val content = TextView(mAct)
        findViewById<LinearLayout>(R.id.list_container).addView(content)
        mAct.startLoading()
        // The feed argument must be present. The callbacks run on the main thread, so they can set
        // the text directly.
        APICoordinator.getInstance().GET(arguments!!["feed"] as String, object : ReturnDelegate<String?> {
            override fun receive(result: String?) {
                mAct.stopLoading()
                // For {"content": "<b>Hi</b>"} this gives <b>Hi</b>, which is shown in bold.
                val page = try { JSONObject(result!!).getString("content") } catch (e: Exception) { null }
                content.text = if (page != null) Html.fromHtml(page, Html.FROM_HTML_MODE_COMPACT) else FAILED
            }

            override fun error(result: String?) {
                mAct.stopLoading()
                content.text = FAILED
            }
        })
    }

    companion object {
        private const val FAILED = "This page could not be loaded."

        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment = PageFragment().withArgs(args, activity)
    }
}
