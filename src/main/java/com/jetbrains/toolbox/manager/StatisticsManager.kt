/*
 * Defines the analytics entry points. Implementors supply event logging and dumping, while the
 * default whatsNew overloads build one WhatsNew payload by joining action, generator, tool and
 * build data with the optional source. The companion holds a mutable counter shared by every
 * implementation and a 13-entry string table built once by buildStrings. The version-based
 * overload takes its tool from entry 12 and may bump the counter. counterFlag reads that counter
 * to decide whether the feed-item overload calls SelfSettings.reserve.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.analytics.Counters
import com.jetbrains.toolbox.analytics.Event
import com.jetbrains.toolbox.analytics.EventAction
import com.jetbrains.toolbox.analytics.EventData
import com.jetbrains.toolbox.analytics.EventGenerator
import com.jetbrains.toolbox.analytics.EventSource
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.SelfSettings
import kotlinx.serialization.json.JsonObject

interface StatisticsManager {
  suspend fun openEventLog()
  suspend fun forcedDumpJBAnalytics()
  /**
   * This overload takes a raw JSON payload and defaults to an empty JSON object; the next one
   * takes EventData and defaults to EventData.empty.
   */
  fun event(event: Event,
            data: JsonObject = JsonObject(emptyMap()))

  fun event(event: Event,
            data: EventData = EventData.empty)

  fun whatsNew(action: EventAction,
               generator: EventGenerator,
               feedItem: ApplicationManagerModelRemoteFeedItem,
               source: EventSource? = null) {
    // The flag is read before the event is sent. It is nonzero only when counter is 0, and in that
    // case SelfSettings.reserve receives a one-element array of nulls after the event.
    val flag = counterFlag()
    event(Counters.UI.WhatsNew, data = action + generator +
      EventData.Tool(feedItem.applicationType) + EventData.Build(feedItem.build) + (source
      ?: EventData.empty))
    if (flag != 0) {
      SelfSettings.reserve(arrayOfNulls<SelfSettings>(1))
    }
  }

  fun whatsNew(action: EventAction,
               generator: EventGenerator,
               version: String,
               source: EventSource? = null) {
    // counter is read before the event is sent. It is written back as that value plus one only
    // when SelfSettings.reserved() is non-null, so a starting value of 10 becomes 11.
    val count = counter
    event(Counters.UI.WhatsNew, data = action + generator + EventData.Tool(strings[12]) + EventData.Build(
      version) + (source ?: EventData.empty))
    if (SelfSettings.reserved() != null) {
      counter = count + 1
    }
  }

  companion object {

    /**
     * Starts at 10, and the shown code only ever increments it.
     */
    var counter: Int = 10

    private val strings = buildStrings()

    // Two encoded blobs, each split into length-prefixed chunks
    private fun buildStrings(): Array<String> {
      // Two chunk walks fill the thirteen slots in turn. index carries over between them, so the
      // second literal's chunks land after the first's, and the final cast relies on every slot
      // being filled.
      val array = arrayOfNulls<String>(13)
      var str = ""
      var i = -1
      var index = 0
      var length = str.length
      // The first literal's leading chunk is 4 characters long, and each later length is read from
      // the character after the previous chunk; these chunks are decoded with seed 78.
      var chunkSize = 4
      while (true) {
        i++
        array[index++] = decode(78, prepare(str.substring(i, i + chunkSize)))
        i += chunkSize
        if (i >= length) {
          break
        }
        chunkSize = str[i].code
      }

      str = ""
      length = str.length
      // The second literal restarts i at -1, with a first chunk of 83 characters decoded with seed
      // 31.
      chunkSize = 83
      i = -1
      while (true) {
        i++
        array[index++] = decode(31, prepare(str.substring(i, i + chunkSize)))
        i += chunkSize
        if (i >= length) {
          break
        }
        chunkSize = str[i].code
      }
      @Suppress("UNCHECKED_CAST")
      return array as Array<String>
    }

    /**
     * Input under two characters gets its first character XORed with 0x1f; longer input is
     * untouched.
     */
    private fun prepare(s: String): CharArray {
      val chars = s.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x1f).toChar()
      }
      return chars
    }

    // Decodes an encoded string literal in place
    private fun decode(seed: Int, chars: CharArray): String {
      // With seed 78, index 1 uses 78 xor 98 = 44.
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 49
          1 -> 98
          2 -> 68
          3 -> 69
          4 -> 9
          5 -> 71
          else -> 31
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
      }
      return String(chars).intern()
    }

    /**
     * Returns 119 when counter is exactly 0 and 0 otherwise; whatsNew only tests whether the
     * result is zero.
     */
    fun counterFlag(): Int {
      if (counter == 0) {
        return 119
      }
      return 0
    }

  }

}
