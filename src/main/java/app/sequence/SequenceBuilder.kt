package app.sequence

/**
 * The internal constructor limits subclasses to this module.
 */
abstract class SequenceBuilder<T> internal constructor() {

    /**
     * Yields a single value for the resulting sequence.
     *
     * @param value value to yield.
     */
    abstract suspend fun yieldElement(value: T)

    /**
     * Yields all values provided by [iterator] for the resulting sequence.
     *
     * @param iterator iterator that provides values to yield.
     */
    abstract suspend fun yieldIterator(iterator: Iterator<T>)
}
