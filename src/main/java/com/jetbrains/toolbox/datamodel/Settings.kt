package com.jetbrains.toolbox.datamodel

import java.time.Duration
import java.time.format.DateTimeFormatter
import kotlinx.serialization.Serializable

/**
 * Formats the moments that the settings store, and parses them back.
 */
val TOOLBOX_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_INSTANT

/**
 * The download timeout while the network settings give none.
 */
val DEFAULT_DOWNLOAD_TIMEOUT: Duration = Duration.ofMinutes(1)

@Serializable
class ChannelSettings

@Serializable
class InternalSettings

@Serializable
class ShellScriptsSettings

@Serializable
class ToolsSettings

@Serializable
class UpdateFilter

@Serializable
class ProxyAuthSettings

@Serializable
class KeystoreSettings

@Serializable
enum class ProxyType {
    DISABLED
}

@Serializable
enum class Theme {
    Light
}

/**
 * The languages of the UI; each one's text is its language tag.
 */
@Serializable
enum class UILanguage(private val languageTag: String) {
    DE("de"),
    EN("en"),
    ES_ES("es-ES"),
    FR("fr"),
    JA("ja"),
    KO("ko"),
    PT_BR("pt-BR"),
    RU("ru"),
    ZH_CN("zh-CN");

    /**
     * Gives the tag, e.g. PT_BR gives "pt-BR"; serialization still writes the constant name.
     */
    override fun toString() = languageTag
}
