/*
 * Holds shell script settings as one immutable, serializable value.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Under default kotlinx.serialization settings, only usedNames may be absent from input; it then
 * decodes as an empty list.
 */
@Serializable
data class ShellScriptsModel(val scriptsSupported: Boolean,
                             val scriptsEnabled: Boolean,
                             val scriptsLocation: String?,
                             val shellScriptDefaultName: String?,
                             val shellScriptName: String?,
                             val usedNames: List<String> = emptyList())
