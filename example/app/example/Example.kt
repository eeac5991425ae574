/*
 * Runs a handful of library components under Robolectric and prints what each returns. It asks for
 * caption parsers and cue replacement behavior for three MIME types, prints a retry delay, and
 * serializes an EMSG event to hex. It then builds a stream of 1 to 10 wrapped in adapters with a
 * squaring transform and a below-50 filter, collects it, and asks for the constructor of a
 * SortedSet.
 */
package app.example

import app.dispatch.MultiRoleAdapter
import app.loader.DeferredComponentHandler
import emsg.EmsgEvent
import flow.ValueCollector
import flow.ValueStream
import functions.CollectorAction
import functions.ValuePredicate
import functions.ValueTransform
import kotlinx.coroutines.runBlocking
import load.ErrorInfo
import media.TrackFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import typeinfo.TypeRef
import java.io.IOException
import java.util.SortedSet

/** A caller using a few of the library's roles under Robolectric; run it with the README's command. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val captions = DeferredComponentHandler(8)
        for (mime in listOf("text/vtt", "application/dvbsubs", "video/mp4")) {
            val parser = captions.create(TrackFormat(mime, emptyList()))
            // The safe calls print "null" instead of throwing when create returns no parser.
            println("caption parser for $mime: ${parser?.javaClass?.simpleName}, " +
                "cue replacement ${captions.getCueReplacementBehavior(TrackFormat(mime, null))}")
        }
        // The error count of 3 passed to ErrorInfo is what the retry delay is based on.
        println("retry delay after 3 errors: ${DeferredComponentHandler.getRetryDelayForError(ErrorInfo(IOException(), 3))} ms")

        // The !! throws NullPointerException if serialize returns null.
        val emsg = MultiRoleAdapter(3, 0.toByte()).serialize(EmsgEvent("urn:id", "1", 500L, 9L, byteArrayOf(42)))!!
        // Each byte prints as two lowercase hex digits, so 42 prints as 2a.
        println("EMSG bytes: ${emsg.joinToString(" ") { "%02x".format(it) }}")

        val numbers = object : ValueStream {
            override suspend fun collect(collector: ValueCollector) {
                for (i in 1..10) collector.emit(i)
            }
        }
        // The action emits 0 into the collector it receives, and the transform squares each Int
        // value.
        val squares = MultiRoleAdapter(9, MultiRoleAdapter(8, CollectorAction { it.emit(0) }, numbers),
            ValueTransform { (it as Int) * (it as Int) })
        val values = mutableListOf<Any?>()
        // runBlocking holds the test thread until collection ends, so values is complete when
        // printed.
        runBlocking { MultiRoleAdapter(10, squares, ValuePredicate { (it as Int) < 50 }).collect { values.add(it) } }
        println("squares below 50: $values")

        val chooser = MultiRoleAdapter(17, HashMap<Any, Any>(), ArrayList<Any>())
        println("a SortedSet is built as: ${chooser.createAdapter(TypeRef(SortedSet::class.java))!!.construct().javaClass.name}")
    }
}
