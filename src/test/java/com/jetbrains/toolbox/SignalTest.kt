/*
 * Tests that a Signal delivers each value to every subscribed handler, that one handler's
 * exception does not stop later handlers from running, and that cancelling or closing a
 * Subscription ends delivery to it.
 */
package com.jetbrains.toolbox

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SignalTest {
    @Test
    fun `every handler gets the value, and a throwing one stops no other`() = runBlocking {
        val signal = Signal<String>()
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        signal.slot { first += it }
        // This handler sits between the two recording ones, so the second list getting hello shows
        // that the exception did not end delivery.
        signal.slot { throw IllegalStateException("handler fails") }
        signal.slot { second += it }

        signal("hello")

        assertEquals(listOf("hello"), first)
        assertEquals(listOf("hello"), second)
    }

    @Test
    fun `a cancelled or closed subscription gets nothing more`() = runBlocking {
        val signal = Signal<Int>()
        val cancelled = mutableListOf<Int>()
        val closed = mutableListOf<Int>()
        val kept = mutableListOf<Int>()
        val cancelledSubscription = signal.slot { cancelled += it }
        val closedSubscription = signal.slot { closed += it }
        signal.slot { kept += it }

        signal(1)
        // Both cancel and close are exercised; each leaves only the value 1 in its list, while the
        // third handler gets 2 as well, showing the signal still fires.
        cancelledSubscription.cancel()
        closedSubscription.close()
        signal(2)

        assertEquals(listOf(1), cancelled)
        assertEquals(listOf(1), closed)
        assertEquals(listOf(1, 2), kept)
    }
}
