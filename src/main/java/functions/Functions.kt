package functions

import flow.ValueCollector

/** Runs on a collector before the upstream starts. */
fun interface CollectorAction {
    suspend fun run(collector: ValueCollector)
}

fun interface ValuePredicate {
    suspend fun test(value: Any?): Boolean
}

fun interface ValueTransform {
    suspend fun apply(value: Any?): Any?
}
