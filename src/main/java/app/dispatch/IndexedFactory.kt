package app.dispatch

import android.media.MediaCodec
import codec.BufferEnqueuer
import inject.ValueProvider
import json.InstanceConstructor
import json.TypeHelper
import java.lang.reflect.Constructor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet

/**
 * Kind 11 queues input buffers straight on the codec in value; kind 19 builds an empty EnumSet for
 * the parameterized type in value; kind 20 calls the no-argument constructor in value.
 */
class IndexedFactory(val kind: Int, val value: Any?) : InstanceConstructor, BufferEnqueuer, ValueProvider {

    /** Kinds 19 and 20 give a new instance; the others give the value they hold. */
    override fun get(): Any? = if (kind == 19 || kind == 20) construct() else value

    override fun construct(): Any = when (kind) {
        19 -> {
            val type = value as Type
            val elementType = (type as? ParameterizedType)?.actualTypeArguments?.get(0)
            val elementClass = elementType?.let { TypeHelper.rawType(it) }
            if (elementClass == null || !elementClass.isEnum) {
                throw IllegalStateException("Invalid EnumSet type: $type")
            }
            emptyEnumSet(elementClass)
        }

        20 -> (value as Constructor<*>).newInstance()
        else -> throw IllegalStateException("Kind $kind constructs nothing")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <E : Enum<E>> emptyEnumSet(elementClass: Class<*>): EnumSet<E> =
        EnumSet.noneOf(elementClass as Class<E>)

    override fun start() {
    }

    override fun queueInputBuffer(index: Int, offset: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (value as MediaCodec).queueInputBuffer(index, offset, size, presentationTimeUs, flags)
    }

    override fun shutdown() {
    }
}
