/*
 * Holds one mutable account setting that kotlinx.serialization can encode and decode.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * The default value lets decoding succeed when "active" is absent.
 */
@Serializable
data class JetBrainsAccountSettings(
    var active: String = ""
)
