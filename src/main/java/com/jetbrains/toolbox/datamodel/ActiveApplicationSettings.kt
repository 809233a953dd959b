/*
 * Holds a list of build strings, serializable through the serializer kotlinx.serialization
 * generates.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable()
data class ActiveApplicationSettings(val builds: List<String>)
