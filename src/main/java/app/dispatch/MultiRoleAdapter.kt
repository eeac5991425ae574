/*
 * One object of this class plays one of many roles, picked by the constructor that builds it: an
 * integer kind that never changes, plus two untyped slots, primary and secondary. Each constructor
 * fills the slots with the objects its role needs. Each method casts the slots to the types it
 * expects, so a method only works on an instance built by the matching constructor. For example,
 * serialize needs the byte-stream pair from kind 3, dump needs the loader view model from the
 * owner/store constructor, and createCodec needs the two ThreadSuppliers from the trackType
 * constructor. Only get, collect, onCancel, onListen and toString switch on kind. createBackend,
 * onListen and onCancel overwrite the slots after construction, so later calls see the new values.
 */
package app.dispatch

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.MediaCodec
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Messenger
import android.os.Parcel
import android.os.RemoteException
import android.os.Trace
import android.util.Log
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.ViewModelStore

import authcall.AuthCalls
import authcall.BinderCall

import backend.MetadataRegistry

import bridge.AuthException
import bridge.MessageChannel

import callback.ReplyAdapter

import channel.ChannelEventOutput
import channel.EventOutput
import channel.EventStreamHandler

import codec.BufferEnqueuer
import codec.CodecAdapterFactory
import codec.CodecConfiguration
import codec.KindedFactory
import codec.QueuedBufferEnqueuer
import codec.QueuedCodecAdapter
import codec.ThreadSupplier

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.auth.AuthManagerServiceProxy
import com.google.android.gms.internal.auth.BaseProxy
import com.google.android.gms.internal.auth.DataCallback
import com.google.android.gms.internal.auth.IAuthManagerService
import com.google.android.gms.internal.auth.ParcelHelper

import common.ValueHolder

import datasource.SourceInput

import emsg.EmsgEvent

import errors.Errors

import flow.ValueCollector
import flow.ValueStream

import flowinternal.AbortException
import flowinternal.CheckedCollector

import fragment.FragmentNode
import fragment.FragmentStack

import functions.CollectorAction
import functions.ValuePredicate
import functions.ValueTransform

import helpers.Failures
import helpers.TypedConstructor

import hls.MediaList
import hls.MultivariantList
import hls.PlaylistParserSource

import inject.ConstantProvider
import inject.ValueProvider

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.PlatformViewsAccessibilityDelegate
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugin.platform.PlatformViewsController2
import io.flutter.view.AccessibilityBridge

import json.FailingConstructor
import json.InstanceConstructor
import json.TypeHelper

import keyboard.CharacterCombiner
import keyboard.KeyResponder

import app.loader.LoaderInfo
import app.loader.LoaderViewModel

import manifest.ManifestParser

import media.ConstructorSource
import media.ContainerExtractor
import extract.DiscardingWriter
import extract.TrackWriter
import media.ViewRequest

import mime.MimeUtil

import observable.LiveValue

import offline.FilterableContent

import operators.TransformingCollector
import operators.WhileCollector

import platformviews.ViewCommandHandler
import platformviews.ViewResize
import platformviews.ViewTouch

import provision.InstanceSource

import reflection.ReflectionUtil

import refs.ObjectHolder

import rpc.DirectExecutor
import rpc.MessengerCompat
import rpc.ResponseContinuation
import rpc.RpcClient

import runtime.Defaults
import runtime.EventScheduler
import runtime.Guards
import runtime.TransportCore

import source.SampleStore

import state.StateSnapshot

import support.ScopedProvider

import tasks.PendingTask
import tasks.TaskContinuation

import typeinfo.TypeRef

import util.Logs
import util.SdkInfo

import work.RunIds
import work.TokenRegistry

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.PriorityQueue
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import kotlin.coroutines.coroutineContext

/**
 * The interface methods never check which constructor was used, apart from the five that switch on
 * kind. Calling one on an instance built for another role fails at the first slot cast with a
 * ClassCastException, or at a null slot.
 */
class MultiRoleAdapter : EventStreamHandler,
    ValueProvider,
    PlaylistParserSource,
    ValueStream,
    CodecAdapterFactory,
    ManifestParser,
    PlatformViewsAccessibilityDelegate,
    ViewCommandHandler,
    KeyResponder,
    BinderCall,
    TokenRegistry,
    TaskContinuation {

    /**
     * Set once by every constructor. The ones that take a kind argument let the caller choose it,
     * and the rest fix it; for example, the binder constructor always uses 27.
     */
    val kind: Int
    /**
     * Declared var because createBackend caches its map in secondary and the stream-handler
     * methods swap the event sink in and out of these slots.
     */
    var primary: Any? = null
    var secondary: Any? = null

    companion object {
        var instance: MultiRoleAdapter? = null

        /**
         * Interfaces also carry the ABSTRACT modifier bit, so the interface test has to come first
         * for interfaces to get their own message.
         */
        fun instantiationError(type: Class<*>): String? {
            val modifiers = type.modifiers
            when {
                Modifier.isInterface(modifiers) -> {
                    return ("Interfaces can't be instantiated! Register an InstanceCreator "
                            + "or a TypeAdapter for this type. Interface name: " + type.name)
                }

                Modifier.isAbstract(modifiers) -> {
                    return ("Abstract classes can't be instantiated! Register an InstanceCreator "
                            + "or a TypeAdapter for this type. Class name: " + type.name)
                }
                else -> {
                }
            }
            // Null means neither modifier blocked construction, and createAdapter then falls
            // through to its reflective default.
            return null
        }
    }

    /**
     * The Byte only tells this overload apart from the others. For kind 3, a 512-byte growable
     * buffer sits in primary and a DataOutputStream over it in secondary, so serialize writes
     * through one and reads from the other. Kind 2 leaves primary null until onListen stores a
     * sink there. Kind 6 gives the pending list that onListen drains. Any kind not listed gets two
     * empty HashMaps.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            2 -> secondary = Handler(Looper.getMainLooper())
            3 -> {
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }
            6 -> primary = ArrayList<Any?>()
            19 -> {
                primary = LongSparseArray<Any?>()
                secondary = PriorityQueue<Any>()
            }
            23 -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any?, Any?>()
            }
            else -> {
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Secondary starts null. When primary is a Context, createBackend reads that null as "backend
     * map not loaded yet".
     */
    constructor(kind: Int, value: Any?) {
        this.kind = kind
        secondary = null
        primary = value
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * The binder must report one of two interface descriptors, and exactly one slot ends up
     * non-null: a platform Messenger in primary, or a MessengerCompat in secondary. Any other
     * descriptor is logged and rejected with RemoteException. Reading the descriptor can itself
     * throw RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 27
        val interfaceDescriptor = binder.interfaceDescriptor
        if (interfaceDescriptor == "android.os.IMessenger") {
            primary = Messenger(binder)
            secondary = null
        } else {
            if (interfaceDescriptor != "com.google.android.gms.iid.IMessengerCompat") {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            secondary = MessengerCompat(binder)
            primary = null
        }
    }

    /**
     * The copy-on-write list in secondary is what every dispatch method iterates after it has
     * forwarded to the parent stack.
     */
    constructor(manager: FragmentStack) {
        kind = 16
        primary = manager
        secondary = CopyOnWriteArrayList<Any?>()
    }

    /**
     * The CharacterCombiner lives as long as this instance, so combining state carries over from
     * one handleEvent call to the next.
     */
    constructor(channel: ValueHolder) {
        kind = 18
        secondary = CharacterCombiner()
        primary = channel
    }

    constructor(runIds: RunIds) {
        kind = 25
        // A nested kind-23 adapter, so the tokens slot holds a ReentrantLock beside an
        // insertion-ordered LinkedHashMap.
        val tokens = MultiRoleAdapter(23, 0.toByte())
        primary = runIds
        secondary = tokens
    }

    /**
     * The store is looked up under the default ViewModel key built from the class's canonical
     * name, so the same owner store returns the same LoaderViewModel each time.
     */
    constructor(owner: androidx.lifecycle.LifecycleOwner, store: ViewModelStore) {
        kind = 21
        primary = owner
        val provider = ScopedProvider(store, LoaderViewModel.FACTORY)
        val canonicalName = LoaderViewModel::class.java.canonicalName
        if (canonicalName == null) {
            Errors.failArgument("Local and anonymous classes can not be ViewModels")
        }
        // The cast is needed because obtain returns a general type, and dump later casts secondary
        // back to LoaderViewModel.
        secondary = provider.obtain(
            LoaderViewModel::class.java,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        ) as LoaderViewModel
    }

    /**
     * Both slots stay null, since only the kind is recorded.
     */
    constructor(kind: Int, marker: Char) {
        this.kind = kind
    }

    constructor(snapshot: StateSnapshot) {
        kind = 1
        // HashMap's copy constructor copies the entries, so changes to the snapshot's maps after
        // this point are not seen here, and the reverse holds too.
        primary = HashMap(snapshot.firstMap)
        secondary = HashMap(snapshot.secondMap)
    }

    constructor(trackType: Int) {
        kind = 11
        // createCodec hands primary to QueuedCodecAdapter and secondary to QueuedBufferEnqueuer.
        // Both suppliers get the same track type and differ only in their second argument.
        val callbackThread = ThreadSupplier(trackType, 0)
        val queueingThread = ThreadSupplier(trackType, 1)
        primary = callbackThread
        secondary = queueingThread
    }

    constructor(animator: Animator) {
        kind = 15
        primary = null
        val set = AnimatorSet()
        secondary = set
        // The animator is added to the set straight away, so starting secondary starts it.
        set.play(animator)
    }

    /**
     * The flag starts false and is set once the constructor lookup reports a missing class; see
     * createExtractor.
     */
    constructor(source: ConstructorSource) {
        kind = 29
        primary = source
        // Shared by every createExtractor call on this instance, which also synchronizes on it.
        secondary = AtomicBoolean(false)
    }

    /**
     * Every call builds a new object; nothing is cached. Kind 5 pairs the Context held in a
     * ConstantProvider with the ScopedProvider from secondary. Every other kind builds a
     * TransportCore.
     */
    override fun get(): Any {
        when (kind) {
            5 -> {
                val context = (primary as ConstantProvider).value as Context
                val provider = (secondary as IndexedFactory).get() as ScopedProvider
                return MetadataRegistry(context, provider)
            }

            else -> {
                val firstFactory = KindedFactory(26)
                val secondFactory = KindedFactory(25)
                // The scheduler is fetched from primary on each call, while secondary is passed as
                // the InstanceSource itself rather than its value.
                val scheduler = (primary as InstanceSource).get() as EventScheduler
                return TransportCore(firstFactory, secondFactory, Defaults.instance, scheduler, secondary as InstanceSource)
            }
        }
    }

    /**
     * The event goes first to the parent stack's dispatcher with onlyRecursive set to true, so
     * each ancestor in turn passes it further up before its own listeners are checked. With no
     * parent and an empty listener list, the call does nothing.
     */
    fun dispatchStop(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchStop(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Follows the same path as dispatchStop: parent first with the recursive flag set, then this
     * stack's listener list.
     */
    fun dispatchStart(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchStart(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Parent forwarding works as in dispatchStop, and with an empty listener list nothing else
     * happens.
     */
    fun dispatchResume(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchResume(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Every per-view command here takes the same route. It first looks up the id in the secondary
     * controller, whose result is not kept, and then hands the command to the primary controller's
     * command handler.
     */
    override fun onPlatformViewAttached(request: ViewResize, callback: ConstructorSource) {
        (secondary as PlatformViewsController2).getPlatformViewById(request.viewId)
        (primary as PlatformViewsController).commandHandler.onPlatformViewAttached(request, callback)
    }

    override fun onPlatformViewDisposed(viewId: Int) {
        (secondary as PlatformViewsController2).getPlatformViewById(viewId)
        (primary as PlatformViewsController).commandHandler.onPlatformViewDisposed(viewId)
    }

    /**
     * Unlike the other dispatch methods, this one also passes the saved-state bundle, which may be
     * null, unchanged up to the parent.
     */
    fun dispatchCreate(
        fragment: FragmentNode,
        bundle: Bundle?,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchCreate(fragment, bundle, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Same parent-first forwarding as the other dispatch methods.
     */
    fun dispatchPause(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchPause(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    override fun getViewId(request: ViewRequest): Long {
        (primary as PlatformViewsController).commandHandler.getViewId(request)
        throw NullPointerException()
    }

    /**
     * Same parent-first forwarding as dispatchStop.
     */
    fun dispatchDestroyView(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchDestroyView(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Same lookup-then-delegate route as onPlatformViewAttached.
     */
    override fun onPlatformViewTouch(touch: ViewTouch) {
        (secondary as PlatformViewsController2).getPlatformViewById(touch.viewId)
        (primary as PlatformViewsController).commandHandler.onPlatformViewTouch(touch)
    }

    /**
     * Parent-first forwarding; this one calls dispatchOnCreate, which is a separate method from
     * dispatchCreate and takes no bundle.
     */
    fun dispatchOnCreate(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchOnCreate(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Prints nothing at all, not even the header, when the view model holds no loaders. With an
     * empty prefix, each entry starts with a line like "  #<key>: <info>". Its fields then follow,
     * indented by four spaces, and the loader's own fields by six.
     */
    fun dump(
        prefix: String,
        writer: PrintWriter,
    ) {
        val store = secondary as LoaderViewModel
        if (store.infos.size > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            val innerPrefix = prefix + "    "
            var i = 0
            while (true) {
                // The map is read again on every pass, so the loop bound is the map's current
                // size.
                val loaders = store.infos
                if (i >= loaders.size) {
                    return
                }
                val entry = loaders.values[i] as LoaderInfo
                writer.print(prefix)
                writer.print("  #")
                writer.print(store.infos.keys[i])
                writer.print(": ")
                writer.println(entry.toString())
                writer.print(innerPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mArgs=")
                var data: Any? = null
                writer.println(null as Any?)
                writer.print(innerPrefix)
                writer.print("mLoader=")
                writer.println(entry.loader)
                val loader = entry.loader
                val loaderPrefix = innerPrefix + "  "
                writer.print(loaderPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                // The started/content line appears only when at least one of the two flags is
                // true, and the abandoned/reset line below follows the same rule.
                if (loader.started || loader.contentChanged) {
                    writer.print(loaderPrefix)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(loaderPrefix)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                if (loader.task != null) {
                    writer.print(loaderPrefix)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(loaderPrefix)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                val observer = entry.pendingData
                if (observer != null) {
                    writer.print(innerPrefix)
                    writer.print("mCallbacks=")
                    writer.println(observer)
                    val callbackPrefix = innerPrefix + "  "
                    writer.print(callbackPrefix)
                    writer.print("mDeliveredData=")
                    writer.println(observer.deliveredData)
                }
                writer.print(innerPrefix)
                writer.print("mData=")
                val current = entry.data
                // The NOT_SET sentinel prints as null, the same as a real null value.
                if (current !== LiveValue.NOT_SET) {
                    data = current
                }
                val builder = StringBuilder(64)
                if (data == null) {
                    builder.append("null")
                } else {
                    // A non-null value prints as its class's simple name plus the hex identity
                    // hash of that class, for example "Foo{1a2b3c}"; the value's own toString is
                    // never called.
                    val dataClass = data.javaClass
                    builder.append(dataClass.simpleName)
                    builder.append("{")
                    builder.append(Integer.toHexString(System.identityHashCode(dataClass)))
                    builder.append("}")
                }
                writer.println(builder.toString())
                writer.print(innerPrefix)
                writer.print("mStarted=")
                // mStarted is derived, not stored: true exactly when activeCount is above zero.
                writer.println(entry.activeCount > 0)
                i++
            }
        }
    }

    /**
     * Byte layout: scheme id, a 0 byte, value (empty when null), a 0 byte, durationMs and id as
     * 8-byte big-endian longs, then the raw message data. writeBytes keeps only the low byte of
     * each char. For example, scheme "ab", a null value and a 3-byte message give 2+1+0+1+8+8+3 =
     * 23 bytes.
     */
    fun serialize(event: EmsgEvent): ByteArray? {
        val dataOutputStream = secondary as DataOutputStream
        val byteStream = primary as ByteArrayOutputStream
        // Resetting reuses the shared buffer so the result holds only this event. Two calls on one
        // instance must not overlap, because they write to the same stream.
        byteStream.reset()
        try {
            dataOutputStream.writeBytes(event.schemeIdUri)
            dataOutputStream.writeByte(0)
            val value = event.value
            dataOutputStream.writeBytes(value ?: "")
            dataOutputStream.writeByte(0)
            dataOutputStream.writeLong(event.durationMs)
            dataOutputStream.writeLong(event.id)
            dataOutputStream.write(event.messageData)
            dataOutputStream.flush()
            return byteStream.toByteArray()
        } catch (e: IOException) {
            Failures.rethrow(e)
            return null
        }
    }

    override fun isSurfaceControlEnabled(): Boolean {
        val jni: FlutterJNI? = (secondary as PlatformViewsController2).flutterJNI
        // No FlutterJNI attached to the second controller counts as surface control being off.
        if (jni == null) {
            return false
        }
        return jni.IsSurfaceControlEnabled()
    }

    // Backend class names come from the discovery service's "backend:" metadata entries.
    fun createBackend(name: String): CctBackendFactory? {
        // The map is built on the first call and cached in secondary. Later calls reuse it even
        // when it is empty, so the metadata is read at most once per instance.
        if (secondary == null) {
            val context = primary as Context
            var bundle: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    // Without GET_META_DATA, metaData would come back null.
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java),
                        PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val map: Map<String, String>
            if (bundle == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                map = Collections.emptyMap()
            } else {
                val backends = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // The map is keyed by each comma-separated part of the value and points to the
                    // key text after "backend:" (8 characters). For example, the entry
                    // "backend:pkg.Factory" = "cct, x" gives {"cct" to "pkg.Factory", "x" to
                    // "pkg.Factory"}. Blank parts are skipped, and when a part repeats across
                    // entries, whichever key comes later in keySet order wins.
                    if (value is String && key.startsWith("backend:")) {
                        val parts = value.split(",")
                        for (part in parts) {
                            val trimmed = part.trim()
                            if (!trimmed.isEmpty()) {
                                backends[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                map = backends
            }
            secondary = map
        }
        // An unknown name returns null without trying any class loading.
        val className = (secondary as Map<*, *>)[name] as String? ?: return null
        try {
            // The class needs a no-argument constructor, and each reflective failure, including
            // one thrown by that constructor, is logged and yields null. A class that is not a
            // CctBackendFactory makes asSubclass throw ClassCastException, which none of these
            // catches handles.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    /**
     * Steps are tried in order, and the first to produce a constructor wins: EnumSet/EnumMap
     * special cases, the type's own no-argument constructor, a default for a collection or map
     * interface, an error constructor for interfaces and abstract classes, and finally
     * TypedConstructor for the raw type. The lookups in primary by exact type and then raw type
     * come before all of these.
     */
    fun createAdapter(typeRef: TypeRef): InstanceConstructor? {
        val type: Type = typeRef.type
        val rawType: Class<*> = typeRef.rawType
        val creators = primary as HashMap<*, *>
        val typeCreator = creators[type]
        var collectionConstructor: KindedFactory? = null
        if (typeCreator == null) {
            if (creators[rawType] == null) {
                val special: InstanceConstructor? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
                    IndexedFactory(19, type)
                } else if (rawType == EnumMap::class.java) {
                    TypedConstructor(18, type)
                } else {
                    null
                }
                if (special != null) {
                    return special
                }
                TypeHelper.applyFilters(secondary as ArrayList<*>)
                var defaultConstructor: InstanceConstructor? = null
                // Interfaces carry the abstract bit too, so a type such as List skips the
                // constructor search and reaches the collection defaults below.
                if (!Modifier.isAbstract(rawType.modifiers)) {
                    val declaredConstructor: Constructor<*>? = try {
                        rawType.getDeclaredConstructor()
                    } catch (e: NoSuchMethodException) {
                        null
                    }
                    if (declaredConstructor != null) {
                        val recordHelper = ReflectionUtil.recordHelper
                        // Any exception from making the constructor accessible is turned into a
                        // message and kept in a FailingConstructor, so the error surfaces when an
                        // instance is requested, not here.
                        val failure: String? = try {
                            declaredConstructor.isAccessible = true
                            null
                        } catch (e: Exception) {
                            ("Failed making constructor '" + ReflectionUtil.describe(declaredConstructor)
                                    + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                                    + e.message)
                        }
                        defaultConstructor = if (failure != null) {
                            FailingConstructor(failure, 1)
                        } else {
                            IndexedFactory(20, declaredConstructor)
                        }
                    }
                }
                if (defaultConstructor != null) {
                    return defaultConstructor
                }
                if (Collection::class.java.isAssignableFrom(rawType)) {
                    // Subtypes are tested before their supertypes, because a SortedSet is also a
                    // Set; for the same reason ConcurrentNavigableMap is tested before
                    // ConcurrentMap. A Collection that is not a set or a queue falls to the last
                    // branch.
                    collectionConstructor = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                        KindedFactory(14)
                    } else if (Set::class.java.isAssignableFrom(rawType)) {
                        KindedFactory(15)
                    } else if (Queue::class.java.isAssignableFrom(rawType)) {
                        KindedFactory(16)
                    } else {
                        KindedFactory(17)
                    }
                } else if (Map::class.java.isAssignableFrom(rawType)) {
                    if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = KindedFactory(18)
                    } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = KindedFactory(19)
                    } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                        collectionConstructor = KindedFactory(20)
                    } else {
                        // A raw, unparameterized Map counts as string-keyed. For example,
                        // Map<String, Int> and plain Map both pick KindedFactory(22), while
                        // Map<Int, String> picks KindedFactory(21).
                        var keyIsString = true
                        if (type is ParameterizedType) {
                            val keyType = type.actualTypeArguments[0]
                            Objects.requireNonNull(keyType)
                            val canonical = TypeHelper.canonicalize(keyType)
                            val keyClass = TypeHelper.rawType(canonical)
                            if (!String::class.java.isAssignableFrom(keyClass)) {
                                keyIsString = false
                            }
                        }
                        collectionConstructor = if (keyIsString) KindedFactory(22) else KindedFactory(21)
                    }
                }
                if (collectionConstructor != null) {
                    return collectionConstructor
                }
                // Only reached for types that have no usable no-argument constructor and are
                // neither collections nor maps.
                val message = instantiationError(rawType)
                if (message != null) {
                    return FailingConstructor(message, 0)
                }
                return TypedConstructor(17, rawType)
            }
            Guards.unreachable()
            return null
        }
        Guards.unreachable()
        return null
    }

    // Once the extension class is found missing, later calls skip the lookup.
    fun createExtractor(vararg args: Any?): ContainerExtractor? {
        val loaded = secondary as AtomicBoolean
        // The lock makes concurrent callers look up the constructor one at a time. Only
        // ClassNotFoundException sets the flag; a successful lookup leaves it false, so the lookup
        // runs again on every call. Any other lookup error is wrapped in a RuntimeException.
        val constructor: Constructor<*>? = synchronized(loaded) {
            if (!loaded.get()) {
                try {
                    (primary as ConstructorSource).getConstructor()
                } catch (e: ClassNotFoundException) {
                    loaded.set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // The args have to match the constructor's parameters, and any failure, including a
            // wrong cast, is wrapped in IllegalStateException.
            return constructor.newInstance(*args) as ContainerExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * primary and secondary are parallel arrays, and the first matching track type selects the
     * SampleStore at the same index. For example, types [1, 2] and type 2 return secondary[1]. An
     * unmatched type is logged and gets a DiscardingWriter, so its samples are dropped rather than
     * causing a failure.
     */
    @Suppress("UNCHECKED_CAST")
    fun track(type: Int): TrackWriter {
        var index = 0
        while (true) {
            val trackTypes = primary as IntArray
            if (index >= trackTypes.size) {
                break
            }
            if (type == trackTypes[index]) {
                return (secondary as Array<SampleStore>)[index]
            }
            index++
        }
        Logs.error("BaseMediaChunkOutput", "Unmatched track of type: $type")
        return DiscardingWriter()
    }

    /**
     * The same bridge, possibly null, goes to both controllers so they stay in step.
     */
    override fun attachAccessibilityBridge(bridge: AccessibilityBridge?) {
        (primary as PlatformViewsController).bridgeHolder.bridge = bridge
        (secondary as PlatformViewsController2).bridgeHolder.bridge = bridge
    }

    /**
     * The answer comes only from the primary controller.
     */
    override fun usesVirtualDisplay(viewId: Int): Boolean {
        (secondary as PlatformViewsController2).getPlatformViewById(viewId)
        return (primary as PlatformViewsController).usesVirtualDisplay(viewId)
    }

    /**
     * The parser made here pairs the new parser with the same stream keys, so the filtering in
     * parse carries over.
     */
    override fun createPlaylistParser(multivariant: MultivariantList, previous: MediaList?): ManifestParser =
        MultiRoleAdapter(
            12,
            (primary as PlaylistParserSource).createPlaylistParser(multivariant, previous),
            secondary as List<*>?
        )

    /**
     * Only key-down and key-up events reach the channel; any other action is reported as unhandled
     * at once. Whether the event was handled is reported later through the wrapped callback when
     * the channel replies.
     */
    override fun handleEvent(event: KeyEvent, callback: DataCallback) {
        val action = event.action
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onKeyEventHandled(false)
            return
        }
        // combine runs for both down and up events, so every forwarded event advances the
        // combiner's state.
        val character = (secondary as CharacterCombiner).combine(event.unicodeChar)
        val keyEventChannel = primary as ValueHolder
        val reply = ReplyAdapter(10, callback)
        val channel = keyEventChannel.value as MessageChannel
        val map = HashMap<String, Any>()
        // Only DOWN and UP get this far, so anything that is not DOWN is "keyup".
        map["type"] = if (action != KeyEvent.ACTION_DOWN) "keyup" else "keydown"
        map["keymap"] = "android"
        map["flags"] = event.flags
        // getUnicodeChar(0) gives the code point with no meta keys applied, unlike codePoint,
        // which uses the event's own meta state.
        map["plainCodePoint"] = event.getUnicodeChar(0)
        map["codePoint"] = event.unicodeChar
        map["keyCode"] = event.keyCode
        map["scanCode"] = event.scanCode
        map["metaState"] = event.metaState
        map["character"] = character.toString()
        map["source"] = event.source
        map["deviceId"] = event.deviceId
        map["repeatCount"] = event.repeatCount
        channel.send(map, ReplyAdapter(14, reply))
    }

    /**
     * The view type must already be registered in the registry reached through the second
     * controller's owner. If not, the call fails with an IllegalStateException that names the
     * type.
     */
    override fun createPlatformView(request: ViewRequest) {
        val registry: ValueHolder =
            ((secondary as PlatformViewsController2).owner.controller as PlatformViewsController2).registry
        val viewType = request.viewType
        if ((registry.value as HashMap<*, *>)[viewType] == null) {
            throw IllegalStateException(
                "Trying to create a platform view of unregistered type: $viewType"
            )
        }
        throw ClassCastException()
    }

    override fun disposePlatformView(request: ViewRequest) {
        (primary as PlatformViewsController).commandHandler.disposePlatformView(request)
        throw NullPointerException()
    }

    /**
     * The flag is set on the controller reached through the command handler, not directly on
     * primary.
     */
    override fun setAccessibilityEnabled(enabled: Boolean) {
        ((primary as PlatformViewsController).commandHandler.controller as PlatformViewsController).accessibilityEnabled = enabled
    }

    /**
     * Kind 8 runs a start action and then forwards the upstream; kind 9 maps each upstream value;
     * any other kind passes values along only while a predicate holds.
     */
    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            8 -> {
                // Runs the start action on a checked collector before forwarding the upstream values.
                val checkedCollector = CheckedCollector(collector, coroutineContext)
                try {
                    (primary as CollectorAction).run(checkedCollector)
                } finally {
                    // Released in finally so the checked collector is closed even when the start
                    // action throws. The upstream is then collected with the original collector,
                    // not the checked one.
                    checkedCollector.release()
                }
                (secondary as ValueStream).collect(collector)
            }

            9 -> {
                // The holder is handed to TransformingCollector, which sits between the upstream
                // adapter in primary and the downstream collector.
                val holder = ObjectHolder()
                (primary as MultiRoleAdapter).collect(
                    TransformingCollector(holder, collector, secondary as ValueTransform)
                )
            }

            else -> {
                // Values pass through a WhileCollector built from the predicate in secondary
                // before reaching the downstream collector.
                val whileCollector = WhileCollector(secondary as ValuePredicate, collector)
                try {
                    (primary as MultiRoleAdapter).collect(whileCollector)
                } catch (e: AbortException) {
                    // Only an abort raised by this collector ends the collection quietly.
                    if (e.owner !== whileCollector) {
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Same lookup-then-delegate route as onPlatformViewAttached.
     */
    override fun setDoubleParameter(viewId: Int, first: Double, second: Double) {
        (secondary as PlatformViewsController2).getPlatformViewById(viewId)
        (primary as PlatformViewsController).commandHandler.setDoubleParameter(viewId, first, second)
    }

    /**
     * Same route, with a single int value.
     */
    override fun setIntParameter(viewId: Int, value: Int) {
        (secondary as PlatformViewsController2).getPlatformViewById(viewId)
        (primary as PlatformViewsController).commandHandler.setIntParameter(viewId, value)
    }

    override fun getPlatformViewById(viewId: Int): View? {
        (secondary as PlatformViewsController2).getPlatformViewById(viewId)
        // The returned view comes from the primary controller only.
        return (primary as PlatformViewsController).getPlatformViewById(viewId)
    }

    /**
     * A failed task is passed through unchanged. A success whose result bundle has the
     * "google.messenger" key makes the client send the stored request again, chained on a direct
     * executor. Any other success, including a null result, returns the original task.
     */
    override fun then(task: PendingTask): Any? {
        val client = primary as RpcClient
        val request = secondary as Bundle
        if (!task.isSuccessful()) {
            return task
        }
        val bundle = task.result() as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            client.send(request).onSuccessTask(DirectExecutor.INSTANCE, ResponseContinuation.INSTANCE)
        } else {
            task
        }
    }

    /**
     * In the same process, queryLocalInterface returns the service object itself; otherwise calls
     * go through a binder proxy. The request is the interface token, then the account name, then
     * the options bundle, sent as transaction code 2.
     */
    @Throws(RemoteException::class, AuthException::class)
    override fun callAuthService(binder: IBinder?): Any? {
        val service: IAuthManagerService?
        if (binder == null) {
            service = null
        } else {
            val localInterface: IInterface? =
                binder.queryLocalInterface("com.google.android.auth.IAuthManagerService")
            service = if (localInterface is IAuthManagerService) {
                localInterface
            } else {
                AuthManagerServiceProxy(
                    binder,
                    "com.google.android.auth.IAuthManagerService",
                    0
                )
            }
        }
        val accountName = primary as String?
        val options = secondary as Bundle?
        val proxy: BaseProxy = service as AuthManagerServiceProxy
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        parcel.writeString(accountName)
        ParcelHelper.writeParcelable(parcel, options)
        val reply = proxy.transact(parcel, 2)
        val bundle = ParcelHelper.readParcelable(reply, Bundle.CREATOR) as Bundle?
        reply.recycle()
        if (bundle != null) {
            val error = bundle.getString("Error")
            // A false or missing "booleanResult" turns the "Error" string, which may be null, into
            // an AuthException; true returns null.
            if (!bundle.getBoolean("booleanResult")) {
                throw AuthException(error)
            }
            return null
        }
        // A null reply bundle is logged and reported through failIo.
        AuthCalls.logger.warn("Service call returned null.")
        Errors.failIo("Service unavailable.")
        return null
    }

    /**
     * The full manifest is parsed first and then trimmed. A null or empty key list returns it
     * whole; otherwise copy keeps only the listed streams.
     */
    @Throws(IOException::class)
    override fun parse(
        uri: Uri,
        input: SourceInput,
    ): Any {
        val manifest = (primary as ManifestParser).parse(uri, input) as FilterableContent
        val streamKeys = secondary as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) {
            manifest.copy(streamKeys) as FilterableContent
        } else {
            manifest
        }
    }

    /**
     * Clears whichever slot onListen filled for this kind, so values sent after a cancel no longer
     * reach the old sink.
     */
    override fun onCancel(arguments: Any?) {
        when (kind) {
            2 -> primary = null
            else -> secondary = null
        }
    }

    /**
     * For kinds other than 2, values queued before a listener attached are delivered in order. The
     * list is then cleared and the sink is stored last, so queued values go out before any that
     * arrive through the stored sink.
     */
    override fun onListen(arguments: Any?, events: EventOutput) {
        when (kind) {
            2 -> primary = events as ChannelEventOutput
            else -> {
                // Delivers the values queued before a listener was attached.
                val pending = primary as ArrayList<*>
                // The size is read once before the loop.
                val size = pending.size
                var i = 0
                while (i < size) {
                    (events as ChannelEventOutput).success(pending[i] as Map<*, *>)
                    i++
                }
                pending.clear()
                secondary = events as ChannelEventOutput
            }
        }
    }

    /**
     * Both controllers are detached, primary first.
     */
    override fun detachAccessibilityBridge() {
        (primary as PlatformViewsController).detachAccessibilityBridge()
        (secondary as PlatformViewsController2).detachAccessibilityBridge()
    }

    /**
     * The new parser is built with kind 12 and the same stream-key list, so parse keeps filtering
     * the same way.
     */
    override fun createPlaylistParser(): ManifestParser =
        MultiRoleAdapter(12, (primary as PlaylistParserSource).createPlaylistParser(), secondary as List<*>?)

    /**
     * API 34 with an audio format takes the queued path with flags 0. API 34 with a video format,
     * or API 35 and later for any format, takes the other enqueuer with
     * CONFIGURE_FLAG_USE_CRYPTO_ASYNC. Below API 34, the queued path is always used.
     */
    @Throws(IOException::class)
    override fun createCodec(configuration: CodecConfiguration): QueuedCodecAdapter {
        val name = configuration.codecInfo.name
        var adapter: QueuedCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:$name")
            codec = MediaCodec.createByCodecName(name)
            val format = configuration.format
            val sdkInt = SdkInfo.sdkInt
            val enqueuer: BufferEnqueuer
            val flags: Int
            // Before API 34, and on API 34 for non-video formats, buffers are queued on the
            // separate queueing thread with flags 0; otherwise the other enqueuer is used with
            // CONFIGURE_FLAG_USE_CRYPTO_ASYNC.
            if (sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                || sdkInt < Build.VERSION_CODES.VANILLA_ICE_CREAM && !MimeUtil.isVideo(format.sampleMimeType)
            ) {
                enqueuer = QueuedBufferEnqueuer(codec, (secondary as ThreadSupplier).get() as HandlerThread)
                flags = 0
            } else {
                enqueuer = IndexedFactory(11, codec)
                flags = MediaCodec.CONFIGURE_FLAG_USE_CRYPTO_ASYNC
            }
            adapter = QueuedCodecAdapter(codec, (primary as ThreadSupplier).get() as HandlerThread, enqueuer)
            Trace.endSection()
            QueuedCodecAdapter.initialize(
                adapter,
                configuration.mediaFormat,
                configuration.surface,
                configuration.crypto,
                flags
            )
            return adapter
        } catch (e: Exception) {
            // If a failure comes before the adapter exists, only the bare codec is released; after
            // that, the adapter is released instead. The original exception is then rethrown.
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Parent-first forwarding, the same as the other dispatch methods.
     */
    fun dispatchActivityCreated(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchActivityCreated(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Kind 0 joins the two strings with ", ", and a null slot prints as "null". Kind 21 prints
     * "LoaderManager{<hash> in <OwnerSimpleName>{<hash>}}", where the second hash is of the
     * owner's class, not the owner.
     */
    override fun toString(): String {
        return when (kind) {
            0 -> (primary as String?) + ", " + (secondary as String?)
            17 -> (primary as HashMap<*, *>).toString()
            21 -> {
                val builder: StringBuilder = StringBuilder(128).append("LoaderManager{")
                    .append(Integer.toHexString(System.identityHashCode(this)))
                    .append(" in ")
                val ownerClass = (primary as androidx.lifecycle.LifecycleOwner).javaClass
                builder.append(ownerClass.simpleName).append("{")
                    .append(Integer.toHexString(System.identityHashCode(ownerClass)))
                    .append("}}").toString()
            }

            else -> super.toString()
        }
    }

    /**
     * Same parent-first forwarding as dispatchStop.
     */
    fun dispatchDestroy(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchDestroy(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Parent-first forwarding; nothing is saved here beyond passing the fragment up.
     */
    fun dispatchSaveState(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchSaveState(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Same lookup-then-delegate route as onPlatformViewAttached.
     */
    override fun setPlatformViewFocus(viewId: Int) {
        (secondary as PlatformViewsController2).getPlatformViewById(viewId)
        (primary as PlatformViewsController).commandHandler.setPlatformViewFocus(viewId)
    }

    /**
     * Same parent-first forwarding as the other dispatch methods.
     */
    fun dispatchConfigChange(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchConfigChange(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Same parent-first forwarding as the other dispatch methods.
     */
    fun dispatchLowMemory(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchLowMemory(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }

    /**
     * Same parent-first forwarding as the other dispatch methods.
     */
    fun dispatchPostResume(
        fragment: FragmentNode,
        onlyRecursive: Boolean,
    ) {
        val parent = (primary as FragmentStack).parentNode
        if (parent != null) {
            parent.parentStack().lifecycleDispatcher.dispatchPostResume(fragment, true)
        }
        val iterator = (secondary as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            Guards.unreachable()
        }
    }
}
