/*
 * Maps language codes to display names from a fixed list of four languages; a null or unknown code
 * gives null.
 */
package com.norvario.core.utility

// The languages the app can be shown in.
object LanguageManager {
    class Language(val languageCode: String, val languageName: String)

    private val languages = listOf(
        Language("en", "English"),
        Language("es", "Español"),
        Language("fr", "Français"),
        Language("it", "Italiano")
    )

    @JvmStatic
    fun getLanguageFromCode(code: String?): Language? = languages.firstOrNull { it.languageCode == code }
}
