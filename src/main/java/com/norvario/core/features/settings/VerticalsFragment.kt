/*
 * Lists each entry of verticals as an image of 100 by 50 dp with its name below, in list order;
 * the name also serves as the image's content description.
 */
package com.norvario.core.features.settings

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.utility.OCVArgs

// The verticals that the settings row knows, each with its "Built by" image and name.
class VerticalsFragment : BaseFragment() {
    override fun setLayoutID() {
        layoutID = R.layout.scroll_list
    }

    override fun onViewInflated() {
        val container = findViewById<LinearLayout>(R.id.list_container)
        // Each pair becomes two views, so the container holds twice as many children as there are
        // entries.
        for ((image, name) in verticals) {
            val imageView = ImageView(mAct)
            imageView.setImageResource(image)
            imageView.contentDescription = name
            // getDP scales the size to the screen: at density 3 the image is 300 by 150 pixels.
            container.addView(imageView, LinearLayout.LayoutParams(mAct.getDP(100), mAct.getDP(50)))
            val text = TextView(mAct)
            text.text = name
            container.addView(text)
        }
    }

    companion object {
        /**
         * Pairs of drawable and label; adding a pair adds a row, with no other change needed.
         */
        private val verticals = listOf(
            R.drawable.buildby_ocv to "Built by Vendor Studio",
            R.drawable.buildby_sheriff to "Built by Brand A",
            R.drawable.buildby_publichealth to "Built by Brand B",
            R.drawable.buildby_ema to "Built by Brand C",
            R.drawable.builtby_gov to "Built by Brand D",
            R.drawable.buildby_police to "Built by Brand E",
            R.drawable.built_by_utility to "Built by Brand F",
            R.drawable.buildby_fire to "Built by Brand G"
        )

        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment = VerticalsFragment().withArgs(args, activity)
    }
}
