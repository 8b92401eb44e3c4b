package app.sequence

import androidx.appcompat.widget.d_2
import java.util.concurrent.atomic.AtomicReference

/**
 * A sequence that lets the underlying [sequence] be iterated only once.
 */
class OnceSequence<T>(sequence: RequestTracker<T>) : RequestTracker<T> {

    val sourceRef: AtomicReference<RequestTracker<T>?> = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet hands the source to the first caller only. Every later call, including a
        // concurrent one, finds null and fails.
        val sequence: RequestTracker<T> = sourceRef.getAndSet(null)
            ?: d_2.f("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
