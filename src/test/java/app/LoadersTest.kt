/*
 * Robolectric tests of the loader manager path. A LoaderInfo wraps a BackgroundLoader, is stored
 * in a LoaderViewModel under an int key and is observed by a DataCallback, and the loaded value
 * must reach that observer through the main looper. The tests also check the dump text and
 * toString, re-delivery of pending data, and teardown through onCleared, including where teardown
 * stops or throws.
 */
package app

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import app.dispatch.MultiRoleAdapter
import app.loader.LoaderInfo
import app.loader.LoaderViewModel
import loading.BackgroundLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.PrintWriter
import java.io.StringWriter
import com.google.android.gms.internal.auth.DataCallback

@RunWith(RobolectricTestRunner::class)
class LoadersTest {
    /**
     * Returns its fixed value on the pool thread, so each load's result is known in advance.
     */
    class ValueLoader(private val value: Any) : BackgroundLoader() {
        override fun loadInBackground() = value
    }

    class Owner : LifecycleOwner

    /**
     * Stores the info under its key before observing, so the model already holds it when observing
     * starts the load; later asserts expect the loader to be started.
     */
    private fun register(model: LoaderViewModel, key: Int, loader: BackgroundLoader, owner: LifecycleOwner): LoaderInfo {
        val info = LoaderInfo(loader)
        info.owner = owner
        info.pendingData = DataCallback()
        model.infos.put(key, info)
        info.observe(owner, info.pendingData)
        return info
    }

    /**
     * The load ends on a pool thread, but its result is posted to the main looper, which the test
     * must idle to run that posted work. This loop therefore idles and sleeps 5 ms until delivery
     * or until 5 s pass. A timeout simply returns, and the asserts that follow then fail.
     */
    private fun awaitDelivery(observer: DataCallback) {
        val deadline = System.currentTimeMillis() + 5000
        while (!observer.deliveredData && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun managerDeliversLoadedValueDumpsAndTearsDown() {
        val owner = Owner()
        val store = ViewModelStore()
        val manager = MultiRoleAdapter(owner, store)
        // A second adapter over the same store gets the same secondary, so the model is kept in
        // the store and reused.
        assertSame(manager.secondary, MultiRoleAdapter(owner, store).secondary)
        val model = manager.secondary as LoaderViewModel
        val loader = ValueLoader("loaded")
        val info = register(model, 4, loader, owner)
        val observer = info.pendingData
        awaitDelivery(observer)
        assertEquals("loaded", observer.data)
        assertEquals("loaded", info.data)
        assertTrue(loader.started)
        // A loader that is already bound to an info cannot be wrapped again.
        assertThrows(IllegalStateException::class.java) { LoaderInfo(loader) }

        val text = StringWriter()
        manager.dump("", PrintWriter(text))
        // An empty prefix still gives a two-space indent before each info line, which is keyed by
        // its id, here 4.
        assertTrue(text.toString(), text.toString().contains("  #4: LoaderInfo{"))
        assertTrue(text.toString().contains("mDeliveredData=true"))
        assertTrue(text.toString().contains("mData=String{"))
        assertTrue(manager.toString().startsWith("LoaderManager{"))
        // The owner part ends with the hex identity hash of the Owner class object, not of the
        // owner instance.
        assertTrue(manager.toString().endsWith(" in Owner{" + Integer.toHexString(System.identityHashCode(Owner::class.java)) + "}}"))

        // onCleared must unbind and reset the loader, drop the info's observer and empty the map.
        model.onCleared()
        assertNull(loader.listener)
        assertTrue(loader.reset)
        assertFalse(loader.started)
        assertEquals(0, info.activeCount)
        assertEquals(0, model.infos.size)
    }

    @Test
    fun deliverPendingReRegistersAndRemoveObserverDropsBoth() {
        val owner = Owner()
        val model = LoaderViewModel()
        val info = register(model, 1, ValueLoader(7), owner)
        awaitDelivery(info.pendingData)
        val again = info.pendingData
        // Clearing the flag lets awaitDelivery wait for a second delivery of the same value.
        again.deliveredData = false
        // deliverPending observes again with the pending observer, so exactly one observer is
        // active afterwards.
        info.deliverPending()
        assertEquals(1, info.activeCount)
        awaitDelivery(again)
        assertTrue(again.deliveredData)
        // Removing the pending observer stops the loader and clears both owner and pendingData.
        info.removeObserver(again)
        assertEquals(0, info.activeCount)
        assertFalse(info.loader.started)
        assertNull(info.owner)
        assertNull(info.pendingData)
    }

    @Test
    fun teardownStopsAtAMissingOrWrongListener() {
        val model = LoaderViewModel()
        val first = register(model, 1, ValueLoader(1), Owner())
        val second = register(model, 2, ValueLoader(2), Owner())
        // Pointing second's listener at first makes teardown stop at second: first is reset,
        // second is not, and no info is removed from the map.
        second.loader.listener = first
        model.onCleared()
        assertTrue(first.loader.reset)
        assertFalse(second.loader.reset)
        assertEquals(2, model.infos.size)

        // A null listener makes onCleared throw IllegalStateException instead.
        first.loader.listener = null
        assertThrows(IllegalStateException::class.java) { model.onCleared() }
    }
}
