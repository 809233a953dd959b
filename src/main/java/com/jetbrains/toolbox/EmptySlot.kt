/*
 * Slot that discards every handler; removing a subscription does nothing.
 */
package com.jetbrains.toolbox

class EmptySlot<T : Any> : Slot<T> {
    override fun remove(subscription: Int) {}

    override fun invoke(handler: suspend
    (T) -> Unit): Subscription<T> = Subscription(this, 0)
}
