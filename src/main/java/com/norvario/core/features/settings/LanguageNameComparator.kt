package com.norvario.core.features.settings

//helper class to compare two language codes for sorting the language selection options
//used with sortedWith()
internal class LanguageNameComparator : Comparator<String?> {
    /**
     * Compares the raw codes, not the language names, and a null code throws.
     */
    override fun compare(t1: String?, t2: String?): Int {
        return t1!!.compareTo(t2!!)
    }
}
