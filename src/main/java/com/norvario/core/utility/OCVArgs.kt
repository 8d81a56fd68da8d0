/*
 * Collects a screen's named arguments in insertion order from either kind of pair, then writes
 * each one into a Bundle as a Serializable.
 */
package com.norvario.core.utility

import android.os.Bundle
import android.util.Pair
import java.io.Serializable

// A screen's named arguments; BaseFragment copies each into the fragment's arguments.
class OCVArgs() : Serializable {
    /**
     * A duplicate key keeps its first position but takes the later value.
     */
    private val values = LinkedHashMap<String, Serializable?>()

    constructor(vararg pairs: SerialPair<String, *>) : this() {
        for (pair in pairs) values[pair.first] = pair.second as Serializable?
    }

    constructor(vararg pairs: Pair<String, *>) : this() {
        for (pair in pairs) values[pair.first] = pair.second as Serializable?
    }

    fun copyInto(bundle: Bundle) {
        for ((key, value) in values) bundle.putSerializable(key, value)
    }
}
