package app.sequence

import androidx.appcompat.widget.e0_2

/**
 * A sequence that wraps the given sequence of elements and skips its first [count] elements.
 */
class LimitedSequence<T>(
  val sequence: RequestTracker<T>,
  val count: Int
) : RequestTracker<T>, DroppableSequence<T> {

  /**
   * A negative count is rejected at construction.
   */
  init {
      if (count < 0) {
          e0_2.e(count, 46, "count must be non-negative, but was ")
          throw NullPointerException()
      }
  }

  /**
   * Counts are combined instead of nesting wrappers: count 3 followed by drop(2) gives one wrapper
   * skipping 5. If the sum overflows, this wrapper is wrapped again.
   */
  override fun drop(n: Int): RequestTracker<T> = when {
      count + n < 0 -> LimitedSequence(this, n)
      else -> LimitedSequence(sequence, count + n)
  }

  override fun iterator(): Iterator<T> = DropIterator(this)

  private class DropIterator<T>(
      self: LimitedSequence<T>
  ) : Iterator<T> {

      /**
       * The number of elements still to drop.
       */
      private var remaining: Int = self.count

      /**
       * The source iterator. Drop one element by calling [next] on it.
       */
      private val source: Iterator<T> = self.sequence.iterator()

      override fun hasNext(): Boolean {
          drop()
          return source.hasNext()
      }

      override fun next(): T {
          drop()
          return source.next()
      }

      /**
       * Drops elements from [source], if there are more elements to drop.
       */
      private fun drop() {
          // Skipping is lazy and happens on the first hasNext or next. It stops early if the
          // source runs out.
          while (remaining > 0 && source.hasNext()) {
              source.next()
              --remaining
          }
      }
  }
}
