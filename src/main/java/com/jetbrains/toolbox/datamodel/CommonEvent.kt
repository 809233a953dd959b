package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A statistics event: a state that was seen, or a count.
 */
@Serializable(with = CommonEventSerializer::class)
sealed class CommonEvent {
    /**
     * As a CommonEvent, CommonEventSerializer sets the form; these generated serializers apply
     * only when a subtype is named.
     */
    @Serializable
    data class StateEvent(val id: String, val data: JsonObject, val state: String) : CommonEvent()

    @Serializable
    data class CountEvent(val id: String, val data: JsonObject, val count: Int) : CommonEvent()
}
