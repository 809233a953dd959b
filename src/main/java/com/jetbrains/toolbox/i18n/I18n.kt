/*
 * Keeps the application's current gettext-style I18n instance and offers helpers that pick a
 * translation from a map, translate text with named parameters and format ISO-8601 instants per UI
 * language. The instance starts in English, uses FALLBACK mode if reading properties fails, and is
 * replaced by setupLocale. The helpers read this shared variable, not their receiver. Log text,
 * placeholder delimiters and date patterns come from a 30-entry string table built when the file
 * initializes. Some paths also write SelfSettings.settingsCache and I18N.sharedLanguage.
 */
package com.jetbrains.toolbox.i18n

import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.UILanguage
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n
import org.xnap.commons.i18n.I18nFactory

/**
 * Top-level properties initialize in declaration order, so this table must come before
 * localesToDateFormats and i18n, which index into it.
 */
private val strings: Array<String> = buildStrings()

private val DEFAULT_LOCALE: Locale = Locale.ENGLISH

/*
 * Date format patterns by UI language.
 */
private val localesToDateFormats: Map<String, String> = mapOf(
    Pair(UILanguage.DE.toString(), strings[2]),
    Pair(UILanguage.EN.toString(), strings[11]),
    Pair(UILanguage.ES_ES.toString(), strings[18]),
    Pair(UILanguage.FR.toString(), strings[13]),
    Pair(UILanguage.JA.toString(), strings[4]),
    Pair(UILanguage.KO.toString(), strings[29]),
    Pair(UILanguage.PT_BR.toString(), strings[17]),
    Pair(UILanguage.RU.toString(), strings[0]),
    Pair(UILanguage.ZH_CN.toString(), strings[10])
)

var i18n: I18n = try {
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, I18nFactory.READ_PROPERTIES)
} catch(e: Throwable) {
    // Any Throwable from reading properties is logged as a warning, and the English FALLBACK
    // instance is used instead.
    Logger.warn(strings[25] + e.message)
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, I18nFactory.FALLBACK)
}

fun setupLocale(locale: Locale) {
    try {
        // On failure, the previous instance stays in place and only an error is logged.
        i18n = I18nFactory.getI18n(I18N::class.java, locale, I18nFactory.READ_PROPERTIES)
        Logger.info(strings[1] + locale)
    } catch(e: Throwable) {
        Logger.error(e, strings[27] + e.message)
    }
}

/*
 * Returns the entry of [translations] for the current locale, or [def] if there is none.
 **/
fun l10nMaybe(def: String, translations: Map<String, String>): String {
    // The key is the locale's language tag, such as "de" or "zh-CN", so map keys must use that
    // form.
    val lang = i18n.locale.toLanguageTag() ?: ""
    return if(translations.containsKey(lang)) {
        translations[lang] ?: def
    } else {
        // If no translation matches and the settings cache is set, the shared language becomes an
        // empty string.
        if(SelfSettings.settingsCache != null) {
            I18N.sharedLanguage = ""
        }

        def
    }
}

/*
 * Translates [text] and substitutes the given [parameters].
 **/
fun I18n.tra(text: String, vararg parameters: Pair<String, String>): String {
    // Translates through the file-level i18n, not the receiver.
    var translation = i18n.tr(text)
    val locale = I18N.sharedLanguage
    for ((key, value) in parameters) {
        // A parameter is applied only when its key, wrapped in two table entries, occurs in the
        // translation. The replacement target is built from another pair of entries.
        if(!translation.contains(strings[23] + key + strings[7])) {
            continue
        }
        translation = translation.replace(strings[20] + key + strings[26], value)
        // While sharedLanguage is null, the first substitution ends the loop and resets
        // settingsCache to three nulls, so later parameters stay unreplaced.
        if(locale == null) {
            SelfSettings.settingsCache = arrayOfNulls(3)
            break
        }
    }

    return translation
}

/*
 * Localizes & translates [date].
 *
 * If the current locale has no format in [localesToDateFormats] then [date] is returned unchanged.
 **/
fun I18n.trd(date: String): String {
    val locale = i18n.locale
    val lang = locale.toLanguageTag()

    return if(localesToDateFormats.containsKey(lang)) {
        // Instant.parse needs an ISO-8601 instant with a zone designator such as Z; any other
        // input throws DateTimeParseException.
        val instant = Instant.parse(date)
        // The offset is the system's offset at the time of the call, not the one in effect at the
        // given instant.
        val datetime = LocalDateTime.ofInstant(instant, OffsetDateTime.now().offset)
        DateTimeFormatter.ofPattern(localesToDateFormats[lang])
            .withLocale(locale)
            .localizedBy(locale)
            .format(datetime)
    } else {
        date
    }
}

private fun xorToChars(text: String): CharArray {
    val chars = text.toCharArray()
    if(chars.size < 2) {
        // Only a one-character input gets an extra XOR with 0x3a on its single character.
        chars[0] = (chars[0].code xor 0x3a).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    val size = chars.size
    var j = 0
    while(size > j) {
        // Each character is XORed with key XOR a position-keyed value; with key 43, position 3
        // uses 103, giving mask 43 xor 103 = 76.
        chars[j] = (chars[j].code xor (key xor when(j % 7) {
            0 -> 99
            1 -> 98
            2 -> 52
            3 -> 103
            4 -> 8
            5 -> 18
            else -> 58
        })).toChar()
        j++
    }
    return String(chars).intern()
}

// Decodes the file's encoded string table, which is stored in two blocks with different keys.
private fun buildStrings(): Array<String> {
    val decoded = arrayOfNulls<String>(30)
    var count = 0
    var data = ""
    var dataLength = data.length
    var blockLength = 7
    var startIndex = -1
    var key = 43
    var secondBlock = false
    // The first block is 7 characters long with key 43. The second data starts with length
    // '>'.code = 62 and key 26. Each later block's length is the code of the character before it,
    // and each block fills the next of the 30 slots.
    while(true) {
        startIndex++
        decoded[count++] = decodeString(key, xorToChars(data.substring(startIndex, startIndex + blockLength)))
        startIndex += blockLength
        if(startIndex < dataLength) {
            blockLength = data[startIndex].code
        } else if(!secondBlock) {
            data = ""
            dataLength = data.length
            blockLength = '>'.code
            startIndex = -1
            key = 26
            secondBlock = true
        } else {
            break
        }
    }
    @Suppress("UNCHECKED_CAST")
    return decoded as Array<String>
}

/**
 * The class whose package holds the translations, and the language the application shares.
 */
object I18N {
    /**
     * Null until assigned; l10nMaybe may set it to an empty string, and tra stops substituting
     * early while it is null.
     */
    var sharedLanguage: String? = null
}
