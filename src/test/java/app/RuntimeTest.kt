/*
 * Robolectric tests for the runtime roles of MultiRoleAdapter, each chosen by constructor
 * arguments. They cover flow operators, reflective constructor choice, transport backend discovery
 * and component providers, the auth service binder call, RPC resend through a Messenger, fragment
 * lifecycle dispatch and a few small constructors. Local fakes play the remote ends: authBinder
 * answers auth transactions, a main-looper Messenger echoes RPC requests, and a service entry
 * registered with Robolectric's package manager names the backends. Each test builds its own
 * adapters.
 */
package app

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Parcel
import android.os.RemoteException
import androidx.lifecycle.ViewModelStore
import app.dispatch.IndexedFactory
import app.dispatch.MultiRoleAdapter
import app.loader.LoaderViewModel
import backend.MetadataRegistry
import bridge.AuthException
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.auth.ParcelHelper
import flow.ValueCollector
import flow.ValueStream
import flowinternal.AbortException
import fragment.FragmentNode
import fragment.FragmentStack
import functions.CollectorAction
import functions.ValuePredicate
import functions.ValueTransform
import inject.ConstantProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import provision.InstanceSource
import rpc.RpcClient
import runtime.EventScheduler
import runtime.TransportCore
import state.StateSnapshot
import support.ScopedProvider
import tasks.PendingTask
import typeinfo.TypeRef
import work.RunIds
import java.io.IOException
import java.io.InputStream
import java.util.EnumMap
import java.util.EnumSet
import java.util.TreeSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RuntimeTest {
    /**
     * Emits 1 to 5 to any collector; it is the upstream for the operator tests.
     */
    private val numbers = object : ValueStream {
        override suspend fun collect(collector: ValueCollector) {
            for (i in 1..5) collector.emit(i)
        }
    }

    /**
     * Collects on the current thread with runBlocking and returns every value in order.
     */
    private fun collectAll(stream: MultiRoleAdapter) = mutableListOf<Any?>().also { out ->
        runBlocking { stream.collect { out.add(it) } }
    }

    @Test
    fun flowOperatorsStartMapAndTakeWhile() {
        // Built with 8, the adapter runs the action on the collector before the upstream, so 0
        // arrives first. Built with 9 it maps each value. Built with 10 it takes values while the
        // predicate holds: 0 and 10 pass, and 20 ends the flow.
        val started = MultiRoleAdapter(8, CollectorAction { it.emit(0) }, numbers)
        assertEquals(listOf(0, 1, 2, 3, 4, 5), collectAll(started))
        val mapped = MultiRoleAdapter(9, started, ValueTransform { (it as Int) * 10 })
        assertEquals(listOf(0, 10, 20, 30, 40, 50), collectAll(mapped))
        assertEquals(listOf(0, 10), collectAll(MultiRoleAdapter(10, mapped, ValuePredicate { (it as Int) < 15 })))
        // An abort from another collector is not swallowed.
        val foreign = MultiRoleAdapter(8, CollectorAction { throw AbortException(Any()) }, numbers)
        assertThrows(AbortException::class.java) { collectAll(MultiRoleAdapter(10, foreign, ValuePredicate { true })) }
        // The start action's collector refuses values after it is released.
        var kept: ValueCollector? = null
        collectAll(MultiRoleAdapter(8, CollectorAction { kept = it }, numbers))
        assertThrows(IllegalStateException::class.java) { runBlocking { kept!!.emit(1) } }
    }

    abstract class Shape
    class Point(val x: Int)
    /**
     * Declared fields supply generic map, enum-set and enum-map types that a raw class cannot
     * carry.
     */
    class Fields(val map: Map<String, Int>, val keyed: Map<Int, Int>, val set: EnumSet<TimeUnit>, val enumMap: EnumMap<TimeUnit, String>)

    /**
     * Uses the field's generic type so that type arguments such as TimeUnit reach the chooser.
     */
    private fun field(name: String) = TypeRef(Fields::class.java.getDeclaredField(name).genericType)

    @Test
    fun constructorsAreChosenInOrder() {
        val creators = HashMap<Any, Any>()
        val chooser = MultiRoleAdapter(17, creators, ArrayList<Any>())
        assertEquals(ArrayList<Any>(), chooser.createAdapter(TypeRef(ArrayList::class.java))!!.construct())
        /**
         * Abstract collection types get default implementations: SortedSet gets a TreeSet,
         * AbstractList an ArrayList, both Map fields a LinkedHashMap (even for Int keys), and the
         * enum fields their enum collections.
         */
        assertTrue(chooser.createAdapter(TypeRef(java.util.SortedSet::class.java))!!.construct() is TreeSet<*>)
        assertTrue(chooser.createAdapter(TypeRef(java.util.AbstractList::class.java))!!.construct() is ArrayList<*>)
        assertTrue(chooser.createAdapter(field("map"))!!.construct() is LinkedHashMap<*, *>)
        assertTrue(chooser.createAdapter(field("keyed"))!!.construct() is LinkedHashMap<*, *>)
        assertTrue(chooser.createAdapter(field("set"))!!.construct() is EnumSet<*>)
        assertTrue(chooser.createAdapter(field("enumMap"))!!.construct() is EnumMap<*, *>)
        /**
         * Point has no no-argument constructor, yet an instance comes back with x at its default
         * 0.
         */
        assertEquals(0, (chooser.createAdapter(TypeRef(Point::class.java))!!.construct() as Point).x)
        /**
         * For an interface, createAdapter still returns an adapter; the failure comes only when
         * construct is called.
         */
        val failing = chooser.createAdapter(TypeRef(Runnable::class.java))!!
        val error = assertThrows(IllegalStateException::class.java) { failing.construct() }
        assertTrue(error.message!!.startsWith("Interfaces can't be instantiated!"))
        assertTrue(MultiRoleAdapter.instantiationError(InputStream::class.java)!!.startsWith("Abstract classes"))
        assertNull(MultiRoleAdapter.instantiationError(Point::class.java))
        /**
         * A value for Point in the creator map that is not an instance creator makes createAdapter
         * throw IllegalStateException.
         */
        creators[Point::class.java] = "registered"
        assertThrows(IllegalStateException::class.java) { chooser.createAdapter(TypeRef(Point::class.java)) }
    }

    @Test
    fun transportBackendsAndCores() {
        val context = RuntimeEnvironment.getApplication()
        // The service entry for the discovery class carries metadata that maps the CCT factory to
        // the names cct and cct2.
        val service = ServiceInfo().apply {
            packageName = context.packageName
            name = TransportBackendDiscovery::class.java.name
            metaData = Bundle().apply { putString("backend:" + CctBackendFactory::class.java.name, "cct, cct2") }
        }
        shadowOf(context.packageManager).addOrUpdateService(service)
        assertEquals(service.name, ComponentName(context, TransportBackendDiscovery::class.java).className)
        // Built with 20 and the context, the registry reads that metadata. cct2, the name after
        // the comma, yields the factory; an unknown name gives null.
        val registry = MultiRoleAdapter(20, context)
        assertTrue(registry.createBackend("cct2") is CctBackendFactory)
        assertNull(registry.createBackend("unknown"))

        val provider = ScopedProvider(ViewModelStore(), LoaderViewModel.FACTORY)
        // Built with 5, get returns a MetadataRegistry holding the very provider wrapped by the
        // IndexedFactory.
        val metadata = MultiRoleAdapter(5, ConstantProvider(context), IndexedFactory(0, provider)).get() as MetadataRegistry
        assertSame(provider, metadata.provider)
        val scheduler = object : EventScheduler {}
        val uploader = InstanceSource { "uploader" }
        // Built with 6, get returns a TransportCore with the scheduler from the first source and
        // an event clock of kind 26.
        val core = MultiRoleAdapter(6, InstanceSource { scheduler }, uploader).get() as TransportCore
        assertSame(scheduler, core.scheduler)
        assertEquals(26, core.eventClock.kind)
    }

    /**
     * Checks the interface token, then reads the account and the options bundle. It replies with
     * no exception and the answer, after adding an Error string made of the transaction code,
     * account and scope; a null answer writes only the absent flag.
     */
    private fun authBinder(answer: Bundle?) = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("com.google.android.auth.IAuthManagerService")
            val account = data.readString()
            val options = ParcelHelper.readParcelable(data, Bundle.CREATOR) as Bundle
            reply!!.writeNoException()
            ParcelHelper.writeParcelable(reply, answer?.apply { putString("Error", "$code $account ${options.getString("scope")}") })
            return true
        }
    }

    @Test
    fun authServiceCallsTurnRepliesIntoResults() {
        val options = Bundle().apply { putString("scope", "email") }
        val caller = MultiRoleAdapter(0, "user@example.org", options)
        // A reply with booleanResult true makes the call return null. A reply without it raises
        // AuthException carrying the Error text, which shows the call uses transaction code 2.
        assertNull(caller.callAuthService(authBinder(Bundle().apply { putBoolean("booleanResult", true) })))
        val refused = assertThrows(AuthException::class.java) { caller.callAuthService(authBinder(Bundle())) }
        assertEquals("2 user@example.org email", refused.message)
        // A null reply bundle becomes an IOException.
        val unavailable = assertThrows(IOException::class.java) { caller.callAuthService(authBinder(null)) }
        assertEquals("Service unavailable.", unavailable.message)
    }

    @Test
    fun rpcRetryResendsThroughTheClient() {
        // Echoes the request's q value back as answer to replyTo, on the main looper.
        val server = Messenger(Handler(Looper.getMainLooper()) { request ->
            request.replyTo.send(Message.obtain().apply { data = Bundle().apply { putString("answer", request.data.getString("q")) } })
            true
        })
        val retry = MultiRoleAdapter(0, RpcClient(server), Bundle().apply { putString("q", "again") })
        // Failed tasks, and results without the google.messenger key, pass through as the same
        // task object.
        val failed = PendingTask.forException(IOException("down"))
        assertSame(failed, retry.then(failed))
        val plain = PendingTask.forResult(Bundle())
        assertSame(plain, retry.then(plain))
        // A result carrying that key makes the adapter resend its stored request through the
        // client. Idling the main looper delivers the reply, so the new task holds the echoed
        // answer.
        val resent = retry.then(PendingTask.forResult(Bundle().apply { putString("google.messenger", "") })) as PendingTask
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("again", (resent.result() as Bundle).getString("answer"))

        // A Messenger's binder is wrapped back into a Messenger around that same binder.
        assertSame(server.binder, (MultiRoleAdapter(server.binder).primary as Messenger).binder)
        val compat = object : Binder() {
            override fun getInterfaceDescriptor() = "com.google.android.gms.iid.IMessengerCompat"
        }
        // A binder whose descriptor names the compat messenger interface leaves primary null. A
        // binder of neither kind makes the constructor throw RemoteException.
        assertNull(MultiRoleAdapter(compat).primary)
        assertThrows(RemoteException::class.java) { MultiRoleAdapter(Binder()) }
    }

    @Test
    fun fragmentEventsGoToTheParentStackFirst() {
        // The child stack belongs to a node of the root stack, which links its dispatcher to the
        // root's.
        val root = FragmentStack(null)
        val node = FragmentNode(root)
        val child = FragmentStack(node)
        child.lifecycleDispatcher.dispatchStop(node, false)
        child.lifecycleDispatcher.dispatchResume(node, false)
        @Suppress("UNCHECKED_CAST")
        (root.lifecycleDispatcher.secondary as CopyOnWriteArrayList<Any?>).add(null)
        assertThrows(NullPointerException::class.java) { child.lifecycleDispatcher.dispatchDestroy(node, false) }
        assertThrows(NullPointerException::class.java) { child.lifecycleDispatcher.dispatchCreate(node, null, false) }
    }

    @Test
    fun remainingConstructorsAndNames() {
        val first = hashMapOf<Any?, Any?>("a" to 1)
        // Changing the source map after construction leaves primary unchanged, so the snapshot's
        // map was copied.
        val copy = MultiRoleAdapter(StateSnapshot(first, HashMap<Any, Any>()))
        first["b"] = 2
        assertEquals(mapOf("a" to 1), copy.primary)
        // Two strings are joined with a comma and a space; kind 17 with a byte prints {}.
        assertEquals("left, right", MultiRoleAdapter(0, "left", "right").toString())
        assertEquals("{}", MultiRoleAdapter(17, 0.toByte()).toString())
        // RunIds gives a secondary adapter of kind 23, and an animator becomes the only child of
        // an AnimatorSet.
        assertEquals(23, (MultiRoleAdapter(RunIds()).secondary as MultiRoleAdapter).kind)
        val animator = ValueAnimator.ofInt(0, 1)
        assertEquals(listOf(animator), (MultiRoleAdapter(animator).secondary as AnimatorSet).childAnimations)
        assertNull(MultiRoleAdapter(4, 'x').primary)
    }
}
