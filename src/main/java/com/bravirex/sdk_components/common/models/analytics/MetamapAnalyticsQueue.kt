package com.bravirex.sdk_components.common.models.analytics

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * FIFO of analytics events waiting for the socket. Fed from any thread and drained on the socket's
 * event thread, so it is backed by a concurrent queue.
 */
class MetamapAnalyticsQueue<T> {

    class Item<T>(val eventName: String, val data: T)

    /**
     * Unbounded and non-blocking, so enqueue never waits or drops an item.
     */
    private val items = ConcurrentLinkedQueue<Item<T>>()

    fun enqueue(eventName: String, data: T) {
        items.add(Item(eventName, data))
    }

    fun isEmpty(): Boolean = items.isEmpty()

    /** The oldest item, left in the queue; throws NoSuchElementException when empty. */
    fun first(): Item<T> = items.element()

    /**
     * Unlike first(), gives null on an empty queue instead of throwing.
     */
    fun dequeue(): Item<T>? = items.poll()
}
