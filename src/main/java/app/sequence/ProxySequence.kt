/*
 * Each iterator request hands the stored suspending builder block to p_2.d.
 */
package app.sequence

import androidx.appcompat.widget.p_2

class ProxySequence(val delegate: suspend SequenceBuilder<Any?>.() -> Unit) : RequestTracker<Any?> {

    override fun iterator(): Iterator<Any?> {
        return p_2.d(delegate)
    }
}
