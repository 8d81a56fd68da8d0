package com.norvario.core.models

import java.io.Serializable

// The app's manifest, as the vendor's server serves it.
data class MainManifestFeed(
    val features: Map<String, FeatureObject> = emptyMap(),
    val login: LoginObject?,
    val languages: List<String>?,
    val settingsExtraFeatures: List<String>?,
    val buttonTextHex: String?,
    val buttonHex: String?,
    val fillHex: String?,
    val vertical: String?,
    val weatherCity: String?,
    val channels: List<PushChannel>?
) : Serializable

// A push notification channel that the device can register for.
data class PushChannel(val id: String, val title: String?) : Serializable
