/*
 * A holder whose subclass looks up its views in bindViews, which the adapter calls once after
 * creating it, so every later bind reuses them.
 */
package com.norvario.core.base.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// A row's views, looked up once in bindViews.
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindViews()

    fun <T : View> findViewById(id: Int): T = itemView.findViewById(id)
}
