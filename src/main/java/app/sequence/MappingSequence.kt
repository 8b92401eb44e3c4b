package app.sequence

/**
 * A sequence which returns the results of applying the given [transformer] function to the values
 * in the underlying [sequence].
 */
class MappingSequence<T, R>(
  val sequence: RequestTracker<T>,
  val transformer: (T) -> R
) : RequestTracker<R> {

  override fun iterator(): Iterator<R> = MappingIterator(this)

  class MappingIterator<T, R>(
      self: MappingSequence<T, R>
  ) : Iterator<R> {

      // The source iterator is obtained once, when this iterator is created.
      private val iterator: Iterator<T> = self.sequence.iterator()
      private val transformer: (T) -> R = self.transformer

      override fun hasNext(): Boolean = iterator.hasNext()

      // transformer runs lazily, once per element, only in next. hasNext never calls it.
      override fun next(): R = transformer(iterator.next())
  }
}
