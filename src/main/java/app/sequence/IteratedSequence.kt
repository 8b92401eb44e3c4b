package app.sequence

import androidx.lifecycle.j0_2

/**
 * A sequence which invokes a function to calculate the next value for the sequence when
 * the iterator needs it.
 *
 * If [initializer] returns `null`, the sequence is empty.
 *
 * @param initializer Function to invoke to get the initial value of the sequence.
 * @param nextFunction Function which given the current element of the sequence calculates the next one.
 * If `null` is returned, signals the end of the sequence.
 */
class IteratedSequence<T : Any>(
  val initializer: () -> T?,
  val nextFunction: (T) -> T?
) : RequestTracker<T> {

  override fun iterator(): Iterator<T> {
    return object : Iterator<T> {
      /**
       * State -2 means not started, -1 means the next item must be computed, 0 means ended, and 1
       * means an item is ready.
       */
      private var state: Int = -2
      private var nextItem: T? = null

      private fun computeNext() {
        nextItem = when (state) {
          -2 -> initializer()
          else -> nextFunction(nextItem!!)
        }
        state = when (nextItem) {
            null -> 0
            else -> 1
        }
      }

      override fun next(): T {
        if (state < 0) {
          computeNext()
        }
        // Calling next after the end is reported through j0_2.g.
        if (state == 0) {
          j0_2.g()
        }
        val result = nextItem
        // The successor is computed lazily, from this item, on the next call.
        state = -1
        return result!!
      }

      override fun hasNext(): Boolean {
        if (state < 0) {
          computeNext()
        }
        return state == 1
      }
    }
  }
}
