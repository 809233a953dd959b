/*
 * Implements a broadcast signal. Handlers registered through slot are stored under increasing
 * integer ids, and invoking the signal calls each stored handler in turn with the value. The
 * Subscription returned at registration removes that handler again by its id.
 */
package com.jetbrains.toolbox

import org.tinylog.kotlin.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException

class Signal<T> {

    private val listeners = ConcurrentHashMap<Int, suspend (arg: T) -> Unit>()
    private val listenerId = AtomicInteger()

    val slot: Slot<T> = object : Slot<T> {
        override fun invoke(handler: suspend (arg: T) -> Unit): Subscription<T> {
            // getAndIncrement gives every registration a distinct id, so registering the same
            // handler twice stores and calls it twice.
            val id = listenerId.getAndIncrement()
            listeners[id] = handler
            return Subscription(this, id)
        }
        override fun remove(subscription: Int) {
            listeners.remove(subscription)
        }
    }

    suspend operator fun invoke(value: T) {
        // Iterating a ConcurrentHashMap view tolerates handlers being added or removed during
        // dispatch, and call order follows the map rather than registration order.
        for (f in listeners.values) {
            try {
                f(value)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.error(e, messages + "${e.message}")
            }
        }
    }

    companion object {

        private const val messages = "\u0031\u0013\u0057\u0009\u0002\u005E\u007F\u003B\u0078\u0040\u0040\u0059\u0042\u007D\u007E\u0024\u0009\u0013\u0022\u005A\u0008\u0015\u0044\u0010\u0070\u0031\u0014\u0003\u0023\u005E\u0014\u0002\u000B\u0072\u001A\u001A\u0012\u0049\u007F\u0002\u0003\u0072\u001A\u000C\u0015\u003A\u0000\u001C\u0003\u0073\u0037\u000F\u0010\u0022\u0000\u0015\u001C\u0078\u0010\u0001\u0023\u0031\u001D\u000B\u0036\u007E\u0050\u0026\u0007\u0032\u0035\u0006"

    }
}
