package com.jetbrains.toolbox

/**
 * The side of a [Signal] that handlers subscribe to.
 */
interface Slot<T> {
    /**
     * The returned subscription is what stops delivery, through cancel or close.
     */
    operator fun invoke(handler: suspend (T) -> Unit): Subscription<T>

    /**
     * Takes an Int, not the Subscription that invoke returns.
     */
    fun remove(subscription: Int)
}
