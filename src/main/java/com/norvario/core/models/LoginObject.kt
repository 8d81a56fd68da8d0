/*
 * Serializable models of the manifest's login section: the two footers, the agency request, the
 * subtypes (an empty list by default), and the flags for account deletion and biometrics.
 */
package com.norvario.core.models

import java.io.Serializable

// The manifest's login: its footers and what the app offers around signing in.
data class LoginObject(
    val footer: LoginFooter?,
    val listFooter: LoginListFooter?,
    val requestAgency: RequestAgency?,
    val subtypes: List<String> = emptyList(),
    val showDeleteAccount: Boolean?,
    val deleteAccountFeature: String?,
    val enableBiometrics: Boolean?
) : Serializable

// The footer's image action and buttons are keys of the manifest's features.
data class LoginFooter(
    val footerImage: String?,
    val footerImageHeight: Double?,
    val footerImageAction: String?,
    val buttons: List<String>?
) : Serializable

/**
 * Unlike LoginFooter, its image action and buttons are whole FeatureObject values, so they need no
 * lookup in the manifest's features.
 */
data class LoginListFooter(
    val footerImage: String?,
    val footerImageHeight: Double?,
    val footerImageAction: FeatureObject?,
    val buttons: List<FeatureObject>?
) : Serializable

data class RequestAgency(val titleText: String?, val buttonText: String?, val feature: FeatureObject?) : Serializable
