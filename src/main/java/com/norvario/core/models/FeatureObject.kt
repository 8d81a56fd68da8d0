package com.norvario.core.models

import java.io.Serializable

// One feature of the manifest: what a tap on it opens, and how it looks.
data class FeatureObject(
    val title: String?,
    val type: String?,
    val url: String?,
    val image: String?,
    val imageURL: String?,
    val backgroundHex: String?,
    val textHex: String?,
    val iconHex: String?,
    val enableBiometrics: Boolean = false
) : Serializable
