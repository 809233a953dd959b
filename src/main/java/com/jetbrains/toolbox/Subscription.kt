/*
 * A handle that unregisters a slot handler by its id, usable in use blocks.
 */
package com.jetbrains.toolbox

import java.io.Closeable

class Subscription<T>(private val slot: Slot<T>, private val id: Int) : Closeable {
    fun cancel() {
        slot.remove(id)
    }

    override fun close() = cancel()
}
