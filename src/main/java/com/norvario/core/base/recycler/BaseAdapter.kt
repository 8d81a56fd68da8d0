/*
 * A base recycler adapter over a fixed list. On construction it installs itself on the recycler.
 * For each new row it asks the subclass for a holder and calls bindViews on it once, then passes
 * each position's item to onBind. Subclasses build their rows from getView, which inflates viewID.
 */
package com.norvario.core.base.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

// Shows items in the recycler, each row inflated from viewID; it sets itself as the recycler's adapter.
abstract class BaseAdapter<VH : BaseViewHolder, T>(
    private val context: Context,
    recycler: RecyclerView,
    private val items: List<T>,
    private val viewID: Int
) : RecyclerView.Adapter<VH>() {

    init {
        recycler.adapter = this
    }

    abstract fun instantiateViewHolder(parent: ViewGroup, viewType: Int): VH?

    abstract fun onBind(holder: VH, item: T, position: Int)

    fun getView(parent: ViewGroup): View = LayoutInflater.from(context).inflate(viewID, parent, false)

    /**
     * A null holder from instantiateViewHolder throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        instantiateViewHolder(parent, viewType)!!.also { it.bindViews() }

    override fun onBindViewHolder(holder: VH, position: Int) = onBind(holder, items[position], position)

    override fun getItemCount(): Int = items.size
}
