package flowinternal

import flow.ValueCollector
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Ends a collection early; owner is the collector that threw it. */
class AbortException(val owner: Any) : CancellationException("Flow was aborted, no more elements needed")

/**
 * Forwards values only from the coroutine it was made in, and none after release.
 */
class CheckedCollector(private val downstream: ValueCollector, private val context: CoroutineContext) :
    ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow invariant is violated: emission after the collector was released" }
        check(coroutineContext == context) {
            "Flow invariant is violated: emission from another coroutine context"
        }
        downstream.emit(value)
    }

    fun release() {
        released = true
    }
}
