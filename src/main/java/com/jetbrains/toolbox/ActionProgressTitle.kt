/*
 * Serializable progress title pair; the one-argument constructor uses one text for both forms.
 */
package com.jetbrains.toolbox

import kotlinx.serialization.Serializable

@Serializable
data class ActionProgressTitle(val long: String = "", val short: String = "") {
    constructor(title: String = "") : this(title, title)
}
