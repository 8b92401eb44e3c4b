/*
 * Exposes an ItemSource as an Iterable, creating a fresh ItemSourceIterator per call.
 */
package app.sequence

import items.ItemSource
import items.ItemSourceIterator

class IterableSequence(
    val source: ItemSource
) : Iterable<Any?> {

    override fun iterator(): Iterator<Any?> = ItemSourceIterator(source)
}
