package flow

/** A cold stream of values, given to a collector one by one. */
interface ValueStream {
    suspend fun collect(collector: ValueCollector)
}
