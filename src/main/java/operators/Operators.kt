package operators

import flow.ValueCollector
import flowinternal.AbortException
import functions.ValuePredicate
import functions.ValueTransform
import refs.ObjectHolder

/** Maps each value through the transform; the holder keeps the latest mapped value. */
class TransformingCollector(
    private val holder: ObjectHolder,
    private val downstream: ValueCollector,
    private val transform: ValueTransform,
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        holder.value = transform.apply(value)
        downstream.emit(holder.value)
    }
}

/** Forwards values while the predicate holds, then aborts with itself as the owner. */
class WhileCollector(private val predicate: ValuePredicate, private val downstream: ValueCollector) :
    ValueCollector {
    override suspend fun emit(value: Any?) {
        if (!predicate.test(value)) {
            throw AbortException(this)
        }
        downstream.emit(value)
    }
}
