/*
 * Holds a link's type, name and target, compared by all three.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelAdditionalLink(val type: String, val name: String, val link: String)
