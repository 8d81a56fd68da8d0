package com.norvario.core.models.static_form

import java.io.Serializable

// One section of a form.
class FormSection : Serializable
