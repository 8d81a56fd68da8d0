/*
 * Moshi-mapped form feed holding an optional list of FormSection entries.
 */
package com.norvario.core.models.static_form

import com.squareup.moshi.Json

import java.io.Serializable

data class FormFeed(
    @field:Json(name = "sections") val sections: List<FormSection>?
) : Serializable
