/*
 * Robolectric tests that drive the app's dispatch and loader classes through an in-memory message
 * executor and two platform-view controller objects, then check which calls reached which handler
 * by the values those objects recorded. Each test builds its own executor or controllers, so no
 * state carries from one test to another. The tests cover four areas: deferred-component channel
 * calls, key events sent over a channel and answered through a callback, an event backlog flushed
 * when a sink listens, and platform-view commands forwarded to two controllers.
 */
package app

import android.view.KeyCharacterMap
import android.view.KeyEvent
import app.dispatch.MultiRoleAdapter
import app.loader.DeferredComponentHandler
import bridge.MessageChannel
import channel.ChannelCall
import channel.ChannelEventOutput
import channel.NamedChannel
import channel.StandardCodec
import common.ValueHolder
import engine.MessageExecutor
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugin.platform.PlatformViewsController2
import io.flutter.view.AccessibilityBridge
import keyboard.CharacterCombiner
import media.ConstructorSource
import media.ViewRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platformviews.ViewResize
import com.google.android.gms.internal.auth.DataCallback

@RunWith(RobolectricTestRunner::class)
class FlutterTest {
    @Test
    fun deferredComponentCallsReachTheHandler() {
        val executor = MessageExecutor()
        assertEquals(20, DeferredComponentHandler(executor).kind)
        val replies = mutableListOf<Any?>()
        // The kind 19 handler on the channel takes the call and answers nothing.
        assertTrue(executor.send("flutter/deferredcomponent", ChannelCall("installDeferredComponent", null)) { replies.add(it) })
        // send returning true shows that a handler took the message, and the empty list shows that
        // the reply callback never ran, so not even a null reply came back.
        assertEquals(0, replies.size)
        // An int-built handler set as the call handler on another channel must answer even an
        // unknown method with a null reply. The elvis turns that null into a marker string, so the
        // list proves the callback ran.
        NamedChannel(executor, "other", StandardCodec.INSTANCE).setCallHandler(DeferredComponentHandler(18))
        executor.send("other", ChannelCall("any", null)) { replies.add(it ?: "null reply") }
        assertEquals(listOf("null reply"), replies)
    }

    @Test
    fun keyEventsGoOverTheChannelAndAnswerTheCallback() {
        val executor = MessageExecutor()
        val sent = mutableListOf<Map<*, *>>()
        // The framework side records each key message and replies handled only for keydown, so the
        // expected answers follow from the type: true for down, false for up.
        executor.setMessageHandler("flutter/keyevent") { message, reply ->
            sent.add(message as Map<*, *>)
            reply.reply(mapOf("handled" to (message["type"] == "keydown")))
        }
        val responder = MultiRoleAdapter(ValueHolder(MessageChannel(executor, "flutter/keyevent")))
        val callback = DataCallback()
        responder.handleEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), callback)
        responder.handleEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), callback)
        // This KeyEvent is built from time, characters, device and flags, which makes it a
        // multi-character event. It is answered false, and the sent list shows that no channel
        // message was posted for it.
        responder.handleEvent(KeyEvent(0L, "ab", 0, 0), callback)
        assertEquals(listOf(true, false, false), callback.answers)
        assertEquals(listOf("keydown", "keyup"), sent.map { it["type"] })
        // The keydown message carries the key code and the character the key map gives for A
        // without meta state, a lowercase a.
        assertEquals(KeyEvent.KEYCODE_A, sent[0]["keyCode"])
        assertEquals("a", sent[0]["character"])

        val combiner = CharacterCombiner()
        // The combining-accent flag makes the combiner hold the accent and return null. The next
        // code, e, is merged with the held accent into é, and the accent is then used up, so a
        // second e comes back unchanged.
        assertNull(combiner.combine(KeyCharacterMap.COMBINING_ACCENT or 0x301))
        assertEquals('é', combiner.combine('e'.code))
        assertEquals('e', combiner.combine('e'.code))
    }

    @Test
    fun eventBacklogIsFlushedInOrderBeforeTheSinkIsKept() {
        val executor = MessageExecutor()
        val received = mutableListOf<Any?>()
        executor.setMessageHandler("events") { message, _ -> received.add(message) }
        val sink = ChannelEventOutput(executor, "events")
        // Built with 6, the adapter keeps a backlog list in primary and the sink in secondary; the
        // test fills the backlog directly.
        val queued = MultiRoleAdapter(6, 0.toByte())
        @Suppress("UNCHECKED_CAST")
        (queued.primary as ArrayList<Any?>).addAll(listOf(mapOf("n" to 1), mapOf("n" to 2)))
        // onListen must send each backlogged event to the sink in order and empty the list, and
        // only then keep the sink.
        queued.onListen(null, sink)
        assertEquals(listOf(mapOf("n" to 1), mapOf("n" to 2)), received)
        assertEquals(0, (queued.primary as ArrayList<*>).size)
        assertSame(sink, queued.secondary)
        queued.onCancel(null)
        assertNull(queued.secondary)

        // Built with 2, the adapter keeps no backlog: the sink itself is stored in primary on
        // listen and cleared on cancel.
        val direct = MultiRoleAdapter(2, 0.toByte())
        direct.onListen(null, sink)
        assertSame(sink, direct.primary)
        direct.onCancel(null)
        assertNull(direct.primary)
    }

    @Test
    fun platformViewCommandsAreForwarded() {
        val first = PlatformViewsController()
        val second = PlatformViewsController2()
        // Built with 4, the adapter sends view commands to the first controller's command handler
        // and queries to the controllers themselves.
        val views = MultiRoleAdapter(4, first, second)
        views.onPlatformViewAttached(ViewResize(3), ConstructorSource { null })
        views.setDoubleParameter(3, 1.5, 2.0)
        views.setPlatformViewFocus(3)
        assertEquals(listOf("attached 3", "double 3 1.5 2.0", "focus 3"), first.commandHandler.calls)
        // Each of the three forwarded commands also asked the second controller for view 3, so its
        // list holds three identical lookups.
        assertEquals(List(3) { "getPlatformViewById 3" }, second.calls)
        assertTrue(views.usesVirtualDisplay(5))
        views.detachAccessibilityBridge()
        // Only the virtual-display query and detach reach the first controller's own list; the
        // forwarded commands went to its command handler instead.
        assertEquals(listOf("usesVirtualDisplay 5", "detachAccessibilityBridge"), first.calls)
        // The command handler's setAccessibilityEnabled only records a string. The flag on the
        // first controller can therefore only be reached through the handler's controller field,
        // which is wired here before the call.
        first.commandHandler.controller = first
        views.setAccessibilityEnabled(true)
        assertTrue(first.accessibilityEnabled)
        val bridge = AccessibilityBridge()
        // Attaching hands the same bridge instance to both controllers' holders.
        views.attachAccessibilityBridge(bridge)
        assertSame(bridge, first.bridgeHolder.bridge)
        assertSame(bridge, second.bridgeHolder.bridge)
        // The answer follows the surface-control flag of the second controller's JNI: false while
        // no JNI is assigned, true once a JNI with the flag set is present.
        assertFalse(views.isSurfaceControlEnabled())
        second.flutterJNI = FlutterJNI().apply { surfaceControlEnabled = true }
        assertTrue(views.isSurfaceControlEnabled())
        second.owner.controller = second
        second.registry = ValueHolder(HashMap<String, Any>())
        // With the owner wired and an empty registry, creating a view whose type no entry names
        // must fail with IllegalStateException rather than return.
        assertThrows(IllegalStateException::class.java) { views.createPlatformView(ViewRequest(1, "unregistered")) }
    }
}
