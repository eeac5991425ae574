/*
 * Receives each value of a stream; emit may suspend the producer.
 */
package flow

fun interface ValueCollector {
    suspend fun emit(value: Any?)
}
