/*
 * Supplies a value chosen by the factory's size, with three preset factories for sizes 8, 9 and
 * 10. Its companion also holds standalone helpers: the last element of an integer progression,
 * request counters kept in an AtomicLong where Long.MAX_VALUE means unbounded, appending to a
 * StringBuilder, mapping results of coroutine completion, and running Database work either inside
 * an existing transaction or on the database's own coroutine context.
 */
package app.factory

import androidx.appcompat.widget.d_2
import androidx.fragment.app.r_2
import androidx.recyclerview.widget.n_2
import blocking.BlockingRunner
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzrh
import coroutines.Builders
import coroutines.CompletedExceptionally
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import logging.Logger
import measurement.FlagRegistry
import measurement.ValueSupplier
import plugins.ErrorHandler
import room.Database
import room.TransactionElement
import tasks.DatabaseTask

open class ValueFactory(@JvmField val size: Int) : ValueSupplier {

    /**
     * Size 8 and size 9 have their own zzpc calls; every other size, including the size-10 preset,
     * uses zzrh.zza().
     */
    override fun get(): Any? {
        // each branch reads the flag registry before building its value
        return when (size) {
            8 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpc.zzI()
            }

            9 -> {
                val flags: List<*> = FlagRegistry.flags
                zzpc.zzae()
            }

            else -> {
                val flags: List<*> = FlagRegistry.flags
                zzrh.zza()
            }
        }
    }

    companion object {

        @JvmField
        val SIZE_8_FACTORY: ValueFactory = ValueFactory(8)
        @JvmField
        val SIZE_9_FACTORY: ValueFactory = ValueFactory(9)
        @JvmField
        val SIZE_10_FACTORY: ValueFactory = ValueFactory(10)

        @JvmField
        var cachedLogger: Logger? = null

        @JvmStatic
        fun progressionLast(start: Int, end: Int, step: Int): Int = when {
            step > 0 -> if (start >= end) end else end - floorModulo(floorModulo(end, step) - floorModulo(start, step), step)
            step < 0 -> if (start <= end) end else end + floorModulo(floorModulo(start, -step) - floorModulo(end, -step), -step)
            else -> {
                // A zero step passes a message to n_2.f and falls back to 0 if that call returns.
                n_2.f("Step is zero.")
                0
            }
        }

        private fun floorModulo(value: Int, modulus: Int): Int {
            val remainder: Int = value % modulus
            // Kotlin's % keeps the sign of the dividend, so a negative remainder is shifted up; -7
            // % 3 is -1, which becomes 2.
            return if (remainder < 0) remainder + modulus else remainder
        }

        @JvmStatic
        fun decrementCapped(al: AtomicLong, i: Long) {
            while (true) {
                val value: Long = al.get()
                if (value == Long.MAX_VALUE) {
                    return
                }
                val value2: Long = (value - i).let {
                    if (it < 0) {
                        ErrorHandler.onError(IllegalStateException(r_2.b(it, "More produced than requested: ")))
                        0L
                    } else it
                }
                if (al.compareAndSet(value, value2)) {
                    return
                }
            }
        }

        @JvmStatic
        fun addCapped(al: AtomicLong, value: Long): Long {
            while (true) {
                val currentValue: Long = al.get()
                if (currentValue == Long.MAX_VALUE) {
                    return Long.MAX_VALUE
                }
                val newValue: Long = saturatedAdd(currentValue, value)
                if (al.compareAndSet(currentValue, newValue)) {
                    return currentValue
                }
            }
        }

        @JvmStatic
        fun saturatedAdd(currentValue: Long, newValue: Long): Long {
            val sum: Long = currentValue + newValue
            // With non-negative operands an overflowing sum wraps to a negative number, which is
            // replaced by Long.MAX_VALUE.
            return if (sum < 0) Long.MAX_VALUE else sum
        }

        @JvmStatic
        fun appendValue(sb: StringBuilder, value: Any?, transform: ((Any?) -> CharSequence)?) {
            // A given transform takes priority; a Char is appended as a character, and any other
            // value through toString().
            when {
                transform != null -> sb.append(transform(value))
                value == null || value is CharSequence -> sb.append(value as? CharSequence)
                value is Char -> sb.append(value)
                else -> sb.append(value.toString())
            }
        }

        @JvmStatic
        fun fromOrdinal(input: Int): Int = when {
            // Maps 0, 1 and 2 to 1, 2 and 3; any other input gives 1.
            input in 0..2 -> input + 1
            else -> 1
        }

        @JvmStatic
        fun unwrapResult(result: Any?): Result<Any?> = when (result) {
            is CompletedExceptionally -> Result.failure(result.cause)
            else -> Result.success(result)
        }

        @JvmStatic
        suspend fun awaitTransaction(db: Database, async: Boolean, callable: DatabaseTask): Any? = when {
            // An open legacy-mode database already in a transaction runs the task inside that
            // transaction; all other cases switch to the context from getCoroutineContext.
            db.isLegacyMode() && db.isOpen() && db.inTransaction() -> db.runInTransaction(async) { db.runTask(async, callable) }
            else -> Builders.withContext(getCoroutineContext(db)) { db.runTask(async, callable) }
        }

        @JvmStatic
        fun performTransaction(db: Database, inTransaction: Boolean, wrapInExclusiveTransaction: Boolean, block: (Any?) -> Any?): Any? {
            // Access is checked before any branch runs.
            db.verifyAccess()
            return when {
                db.isLegacyMode() && !db.inTransaction() -> when {
                    // In legacy mode outside a transaction, a set transaction marker sends a
                    // message to d_2.f and yields null if that call returns.
                    db.transactionMarker.get() == null -> BlockingRunner.run { db.runBlock(inTransaction, wrapInExclusiveTransaction, block) }
                    else -> {
                        d_2.f("Cannot access database on a different coroutine context inherited from a suspending transaction.")
                        null
                    }
                }

                else -> BlockingRunner.run { db.runBlock(inTransaction, wrapInExclusiveTransaction, block) }
            }
        }

        @JvmStatic
        suspend fun getCoroutineContext(db: Database): CoroutineContext = when {
            db.isLegacyMode() -> {
                val transactionElement: TransactionElement? = coroutineContext[TransactionElement.KEY]
                // Both branches return the context of the database's coroutine scope.
                db.coroutineScope.coroutineContext
            }
            else -> db.coroutineScope.coroutineContext
        }
    }
}
