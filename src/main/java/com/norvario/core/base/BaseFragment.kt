/*
 * Gives each screen fragment its host activity and its arguments, then builds its view. A fragment
 * is made through withArgs, which stores the activity and wraps the OCVArgs in a Bundle under
 * "args". onCreate unpacks that Bundle into the arguments. onCreateView then calls setLayoutID,
 * inflates layoutID and calls onViewInflated, in that order, so subclasses can use findViewById
 * from onViewInflated on.
 */
package com.norvario.core.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norvario.core.utility.OCVArgs

// A fragment that inflates layoutID and builds itself in onViewInflated.
abstract class BaseFragment : Fragment() {
    lateinit var mAct: CoordinatorActivity
    var layoutID = 0
    private var rootView: View? = null

    abstract fun setLayoutID()

    open fun onViewInflated() {}

    fun setCoordinatorAct(activity: CoordinatorActivity) {
        mAct = activity
    }

    // How each newInstance hands a fragment its activity and arguments.
    fun withArgs(args: OCVArgs?, activity: CoordinatorActivity): BaseFragment {
        setCoordinatorAct(activity)
        arguments = Bundle().apply { putSerializable("args", args) }
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Replaces the activity given by withArgs with the one the fragment is attached to, so
        // mAct is set again when the system recreates the fragment; the cast requires a
        // CoordinatorActivity host.
        mAct = context as CoordinatorActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance keeps the OCVArgs under "args"; the fragments read each entry by its name
        arguments?.let { (it.getSerializable("args") as OCVArgs?)?.copyInto(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setLayoutID()
        rootView = inflater.inflate(layoutID, container, false)
        onViewInflated()
        return rootView
    }

    /**
     * Searches only inside the inflated root view, not the whole activity.
     */
    fun <T : View> findViewById(id: Int): T = rootView!!.findViewById(id)
}
