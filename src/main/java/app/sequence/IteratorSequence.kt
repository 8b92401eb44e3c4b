package app.sequence

/**
 * A [RequestTracker], which iterates over the values returned by the given [iterator].
 */
class IteratorSequence<out T : Any?>(val iterator: Iterator<T>) : RequestTracker<T> {

    /**
     * The same iterator is returned every time, so a second iteration resumes where the first
     * stopped.
     */
    override fun iterator(): Iterator<T> {
        return iterator
    }
}
