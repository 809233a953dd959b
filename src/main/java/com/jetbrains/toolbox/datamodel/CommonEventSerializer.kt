/*
 * Reads and writes CommonEvent values as JSON objects and refuses any non-JSON encoder or decoder.
 * Every key name, descriptor name and error message comes from the strings table, which is filled
 * once when the object is initialized. Reading checks for one key and hands the object to that
 * subtype's generated serializer. Writing builds a three-entry object by hand with no type field,
 * so reading it back depends on that key check.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object CommonEventSerializer : KSerializer<CommonEvent> {
    // Decoded table of keys and messages; two encoded segments with their own keys.
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        // Each segment is read chunk by chunk, and the code of the character before a chunk gives
        // its length, except for the first chunk, whose length is preset. For example, with a
        // first length of 5, characters 0 to 4 are read, character 5 gives the next length n, and
        // characters 6 to 5+n follow.
        val result = arrayOfNulls<String>(14)
        var index = 0
        var encoded = ""
        var length = encoded.length
        var chunkLength = 5
        var pos = -1
        var key = 58
        var secondSegment = false
        while (true) {
            pos++
            result[index++] = decode(key, unmask(encoded.substring(pos, pos + chunkLength)))
            pos += chunkLength
            if (pos < length) {
                chunkLength = encoded[pos].code
                continue
            }
            // When the first segment is used up, the loop starts over on the second with key 7 and
            // a first length of 2, and it stops when that segment ends.
            if (secondSegment) {
                break
            }
            encoded = ""
            length = encoded.length
            chunkLength = 2
            pos = -1
            key = 7
            secondSegment = true
        }
        result as Array<String>
    }

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(strings[9])

    override fun deserialize(decoder: Decoder): CommonEvent {
        val input = decoder as? JsonDecoder ?: throw SerializationException(strings[6])
        val jsonObject = input.decodeJsonElement() as? JsonObject ?: throw SerializationException(strings[5])
        // An object holding the key strings[3] is a count event, anything else a state event.
        return if (jsonObject.containsKey(strings[3])) {
            // The same Json instance is passed on, so its configuration also applies to the
            // subtype.
            input.json.decodeFromJsonElement(CommonEvent.CountEvent.serializer(), jsonObject)
        } else {
            input.json.decodeFromJsonElement(CommonEvent.StateEvent.serializer(), jsonObject)
        }
    }

    override fun serialize(encoder: Encoder, value: CommonEvent) {
        val output = encoder as? JsonEncoder ?: throw SerializationException(strings[13])
        val commonEventJson = when (value) {
            is CommonEvent.StateEvent -> {
                JsonObject(
                    mapOf(
                        strings[12] to JsonPrimitive(value.id),
                        strings[10] to value.data,
                        strings[2] to JsonPrimitive(value.state)
                    )
                )
            }

            is CommonEvent.CountEvent -> {
                JsonObject(
                    mapOf(
                        strings[8] to JsonPrimitive(value.id),
                        strings[7] to value.data,
                        strings[0] to JsonPrimitive(value.count)
                    )
                )
            }
        }
        output.encodeJsonElement(commonEventJson)
    }

    private fun unmask(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
            // Only a single-character chunk has the low seven bits of its character flipped, and
            // longer chunks pass through unchanged.
            chars[0] = (chars[0].code xor 0x7f).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            // The mask repeats every seven characters, and each character is XORed with key xor
            // mask. For example, with key 58, index 8 takes mask 92, which gives 58 xor 92 = 102.
            val mask = when (i % 7) {
                0 -> 8
                1 -> 92
                2 -> 104
                3 -> 97
                4 -> 96
                5 -> 69
                else -> 127
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
