package com.jetbrains.toolbox.analytics

/**
 * In-app notifications whose use is counted.
 */
enum class Notification {
    EditProxySettings,
    CloseIDEs,
    UntrustedCertificate,
    UninstallFeedback,
    UpdateError,
    ConfirmUninstall,
    IncompatibleUpdate
}

/**
 * A statistics event.
 */
class Event

object Counters {
    object UI {
        val WhatsNew = Event()
    }
}

/**
 * The fields sent with an event; `+` joins the fields of two.
 */
open class EventData(val fields: Map<String, String> = emptyMap()) {
    /**
     * On a shared key the right-hand side wins, as with Map plus: Tool("a") + Tool("b") keeps
     * tool=b.
     */
    operator fun plus(other: EventData) = EventData(fields + other.fields)

    companion object {
        val empty = EventData()

        fun Tool(id: String) = EventData(mapOf("tool" to id))

        fun Build(build: String) = EventData(mapOf("build" to build))
    }
}

/**
 * Each of these is EventData with one field, so they join with + like the rest.
 */
class EventAction(action: String) : EventData(mapOf("action" to action))

class EventGenerator(generator: String) : EventData(mapOf("generator" to generator))

class EventSource(source: String) : EventData(mapOf("source" to source))
