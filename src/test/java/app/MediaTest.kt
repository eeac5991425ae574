/*
 * Robolectric tests for media-side behaviour reached through the same two multipurpose classes,
 * each built with differing constructor arguments. They check caption parser creation by MIME
 * type, HTTP fallback and retry choices, extractor output and track routing, and emsg
 * serialization. They also cover reflective extractor construction, playlist stream-key filtering,
 * codec creation at two SDK levels, bundle marshalling, native library lookup in APKs, and a clock
 * offset fetched over SNTP. Tests that touch global state (the SDK level, system properties,
 * time-sync fields) set it themselves, and the codec test restores the SDK level in a finally
 * block.
 */
package app

import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import app.dispatch.MultiRoleAdapter
import app.loader.DeferredComponentHandler
import clock.TimeSync
import codec.CodecConfiguration
import collect.ReadOnlyList
import datasource.ResponseCodeException
import datasource.SourceException
import datasource.SourceInput
import emsg.EmsgEvent
import extract.DiscardingWriter
import extract.UnseekableIndex
import hls.MultivariantList
import load.ErrorInfo
import manifest.ManifestParser
import media.ConstructorSource
import media.ContainerExtractor
import media.ParseFailure
import media.TrackFormat
import mp4vtt.Mp4CaptionParser
import offline.FilterableContent
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import policy.FallbackAvailability
import sntp.SntpResponder
import source.SampleStore
import ssa.SsaCaptionParser
import support.LoggingParser
import util.SdkInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    /**
     * This is Long.MIN_VALUE + 1. The tests expect it both as an unknown duration and as the
     * no-retry delay.
     */
    private val unset = -9223372036854775807L

    @Test
    fun captionFactoryCreatesOneParserPerListedType() {
        val factory = DeferredComponentHandler(8)
        val data = listOf(byteArrayOf(1))
        assertTrue(factory.supportsFormat(TrackFormat("text/vtt", null)))
        // SSA parsers must keep the very list passed as initialization data, checked by identity.
        assertSame(data, (factory.create(TrackFormat("text/x-ssa", data)) as SsaCaptionParser).initializationData)
        assertNotNull((factory.create(TrackFormat("application/x-mp4-vtt", null)) as Mp4CaptionParser).scanner)
        assertEquals(15, (factory.create(TrackFormat("application/pgs", null)) as LoggingParser).kind)
        // Cue replacement behaviour differs by type: subrip gives 1, DVB subtitles give 2, and a
        // null MIME type gives 0.
        assertEquals(1, factory.getCueReplacementBehavior(TrackFormat("application/x-subrip", null)))
        assertEquals(2, factory.getCueReplacementBehavior(TrackFormat("application/dvbsubs", null)))
        // Unlisted or missing types are reported, not thrown.
        assertEquals(false, factory.supportsFormat(TrackFormat("video/mp4", null)))
        assertNull(factory.create(TrackFormat("video/mp4", null)))
        assertNull(factory.create(TrackFormat(null, null)))
        assertEquals(0, factory.getCueReplacementBehavior(TrackFormat(null, null)))
        // Built with 3, the handler supports no caption type, and create throws
        // IllegalStateException instead of returning null as the 8-built factory does.
        val other = DeferredComponentHandler(3)
        assertEquals(false, other.supportsFormat(TrackFormat("text/vtt", null)))
        assertThrows(IllegalStateException::class.java) { other.create(TrackFormat("text/vtt", null)) }
    }

    @Test
    fun errorPolicyPicksFallbacksAndRetryDelays() {
        val both = FallbackAvailability { true }
        // Availability callbacks receive a fallback type; secondOnly reports only type 2 as
        // available.
        val secondOnly = FallbackAvailability { it == 2 }
        val notFound = ErrorInfo(ResponseCodeException(404), 1)
        // A 404 with both types available must pick a fallback lasting 300000 ms.
        assertEquals(300000L, DeferredComponentHandler.resolveHttpRetry(both, notFound).durationMs)
        // With only type 2 available, the pick is type 2 for 60000 ms, so the exclusion length
        // depends on the type chosen.
        val second = DeferredComponentHandler.resolveHttpRetry(secondOnly, notFound)
        assertEquals(2, second.type)
        assertEquals(60000L, second.durationMs)
        // A 401 yields no fallback, and neither does a 404 when no type is available.
        assertNull(DeferredComponentHandler.resolveHttpRetry(both, ErrorInfo(ResponseCodeException(401), 1)))
        assertNull(DeferredComponentHandler.resolveHttpRetry({ false }, notFound))

        // Parse failures are not retried. Neither is a source exception with code 2008 wrapped two
        // IOExceptions deep, so the cause chain is searched, not just the top exception.
        assertEquals(unset, DeferredComponentHandler.getRetryDelayForError(ErrorInfo(ParseFailure("bad"), 1)))
        val wrapped = IOException(IOException(SourceException(null, 2008)))
        assertEquals(unset, DeferredComponentHandler.getRetryDelayForError(ErrorInfo(wrapped, 1)))
        // Other IOExceptions get a delay that depends on the error count: count 3 gives 2000 ms,
        // and the larger count 9 gives 5000 ms.
        assertEquals(2000L, DeferredComponentHandler.getRetryDelayForError(ErrorInfo(IOException(), 3)))
        assertEquals(5000L, DeferredComponentHandler.getRetryDelayForError(ErrorInfo(IOException(), 9)))
        assertEquals(6, DeferredComponentHandler(0).mapPriority(7))
        assertEquals(3, DeferredComponentHandler(0).mapPriority(1))
    }

    @Test
    fun extractorOutputSeekingAndTrackRouting() {
        // Built with 14, the output refuses track setup outright. Built with 3, it hands out a
        // writer that drops samples, a seek map with unset duration, an immediate end of input
        // (-1) on read, and unchanged times.
        val refusing = DeferredComponentHandler(14)
        assertThrows(UnsupportedOperationException::class.java) { refusing.track(0, 1) }
        assertThrows(UnsupportedOperationException::class.java) { refusing.endTracks() }
        val discarding = DeferredComponentHandler(3)
        assertTrue(discarding.track(0, 1) is DiscardingWriter)
        discarding.endTracks()
        assertEquals(unset, (discarding.createSeekMap() as UnseekableIndex).durationUs)
        assertEquals(-1L, discarding.read(null))
        assertEquals(1234L, discarding.mapTime(1234L))

        val stores = arrayOf(SampleStore(), SampleStore())
        // Built with 7, the adapter pairs each listed track type with the store at the same array
        // index (type 1 to stores[0], type 2 to stores[1]); the unlisted type 5 gets a discarding
        // writer.
        val routing = MultiRoleAdapter(7, intArrayOf(1, 2), stores)
        assertSame(stores[1], routing.track(2))
        assertSame(stores[0], routing.track(1))
        assertTrue(routing.track(5) is DiscardingWriter)
    }

    @Test
    fun emsgEventsAreSerializedWithoutLeftovers() {
        val encoder = MultiRoleAdapter(3, 0.toByte())
        // The expected bytes are built in order: the scheme and the value, each ended by a zero
        // byte, then the duration and id as 8-byte big-endian longs, then the message data. 1000
        // becomes bytes 3 and -24, that is 0x03E8.
        val first = encoder.serialize(EmsgEvent("urn:a", "v1", 1000L, 7L, byteArrayOf(9, 8)))
        val expected = "urn:a".toByteArray() + 0.toByte() + "v1".toByteArray() + 0.toByte() +
            byteArrayOf(0, 0, 0, 0, 0, 0, 3, (-24).toByte()) + byteArrayOf(0, 0, 0, 0, 0, 0, 0, 7) + byteArrayOf(9, 8)
        assertArrayEquals(expected, first)
        // A null value is written as an empty string, so only its zero terminator appears. The
        // second result holds none of the first event's bytes, so each call starts from an empty
        // output.
        val second = encoder.serialize(EmsgEvent("u", null, 0L, 1L, byteArrayOf()))
        assertArrayEquals(byteArrayOf('u'.code.toByte(), 0, 0) + ByteArray(15) + byteArrayOf(1), second)
    }

    /**
     * The public single-String constructor is what the reflective factory in the next test is
     * handed.
     */
    class Extension(val name: String) : ContainerExtractor

    @Test
    fun extensionExtractorIsBuiltUntilItsClassIsMissing() {
        val found = MultiRoleAdapter(ConstructorSource { Extension::class.java.getConstructor(String::class.java) })
        assertEquals("mkv", (found.createExtractor("mkv") as Extension).name)
        var lookups = 0
        // A missing class is remembered: the second call returns null again without a new lookup,
        // as the counter staying at 1 shows.
        val missing = MultiRoleAdapter(ConstructorSource { lookups++; throw ClassNotFoundException("gone") })
        assertNull(missing.createExtractor())
        assertNull(missing.createExtractor())
        assertEquals(1, lookups)
        val broken = MultiRoleAdapter(ConstructorSource { throw NoSuchMethodException() })
        // Any other reflective failure is not treated as a missing class and surfaces as a
        // RuntimeException.
        assertThrows(RuntimeException::class.java) { broken.createExtractor() }
    }

    class Manifest(val keys: List<*>?) : FilterableContent {
        /**
         * copy records the stream keys it was given, so a test can see which keys the parser
         * applied.
         */
        override fun copy(streamKeys: List<*>) = Manifest(streamKeys)
    }

    @Test
    fun playlistParsersKeepTheirStreamKeys() {
        val parser = ManifestParser { _, _ -> Manifest(null) }
        val source = object : hls.PlaylistParserSource {
            override fun createPlaylistParser(multivariant: MultivariantList, previous: hls.MediaList?) = parser
            override fun createPlaylistParser() = parser
        }
        val keys = listOf("audio-0", "video-1")
        // Built with 12, a parser source and keys, the adapter wraps every parser the source hands
        // out, and parse must return the manifest copied with these keys.
        val filtering = MultiRoleAdapter(12, source, keys)
        val input = object : SourceInput {}
        for (made in listOf(filtering.createPlaylistParser(MultivariantList(), null), filtering.createPlaylistParser())) {
            assertEquals(keys, ((made as MultiRoleAdapter).parse(Uri.EMPTY, input) as Manifest).keys)
        }
        // With an empty key list, the parser's manifest comes back uncopied and keeps its null
        // keys.
        assertNull((MultiRoleAdapter(12, parser, emptyList<Any>()).parse(Uri.EMPTY, input) as Manifest).keys)
    }

    @Test
    fun codecAdapterIsCreatedAndStartedByLevel() {
        val info = MediaCodecInfoBuilder.newBuilder().setName("test.decoder").setIsEncoder(false).build()
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
        val configuration = CodecConfiguration(info, format, TrackFormat("audio/mp4a-latm", null), null, null)
        val direct = MultiRoleAdapter(1).createCodec(configuration)
        assertTrue(direct.initialized)
        direct.release()
        val saved = SdkInfo.sdkInt
        // The global SDK level is forced to 33 so that codec creation runs at that level as well
        // as at the Robolectric default.
        SdkInfo.sdkInt = 33
        try {
            val queued = MultiRoleAdapter(1).createCodec(configuration)
            assertTrue(queued.initialized)
            queued.release()
        } finally {
            // Restoring in finally keeps later tests on the real level even when creation throws.
            SdkInfo.sdkInt = saved
        }
    }

    @Test
    fun bundlesAreMarshalledWithTheirTimestamp() {
        val cues = listOf(Bundle().apply { putString("text", "a") }, Bundle().apply { putString("text", "b") })
        // The result is a Parcel's marshalled bytes holding one bundle, with the cue list under
        // key c and the timestamp under key d. Reading it back therefore needs unmarshall and a
        // data position reset to 0.
        val bytes = DeferredComponentHandler.marshallBundles(ReadOnlyList(cues), 42L)
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)
        val bundle = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()
        assertEquals(42L, bundle.getLong("d"))
        assertEquals(listOf("a", "b"), bundle.getParcelableArrayList<Bundle>("c")!!.map { it.getString("text") })
    }

    /**
     * Writes a zip whose entries are empty but carry the given names, which is all a lookup by
     * entry name needs, and returns its path.
     */
    private fun apk(dir: File, name: String, vararg entries: String) = File(dir, name).also { file ->
        ZipOutputStream(FileOutputStream(file)).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.closeEntry() } }
    }.path

    @Test
    fun nativeLibrariesAreFoundInApksInOrder() {
        val context = RuntimeEnvironment.getApplication()
        val dir = kotlin.io.path.createTempDirectory().toFile()
        context.applicationInfo.sourceDir = apk(dir, "base.apk", "lib/x86/libother.so")
        context.applicationInfo.splitSourceDirs = arrayOf(
            apk(dir, "split1.apk", "lib/arm64-v8a/libfoo.so"), apk(dir, "split2.apk", "lib/x86/libfoo.so")
        )
        // The paths are the base APK plus each split, three in all.
        assertEquals(3, DeferredComponentHandler.getApkPaths(context).size)
        // x86 is listed first and split2 has an x86 copy, yet the hit is arm64-v8a in split1. So
        // the lookup checks every ABI in an APK before moving on, going base first and then the
        // splits in order.
        val ref = DeferredComponentHandler.findLibraryInApks(context, arrayOf("x86", "arm64-v8a"), "libfoo.so", LoggingParser(0))
        assertEquals("lib/arm64-v8a/libfoo.so", ref.entry.name)
        assertTrue(ref.file.name.endsWith("split1.apk"))
        // The returned reference keeps its zip open, so the caller must close it.
        ref.file.close()
        assertNull(DeferredComponentHandler.findLibraryInApks(context, arrayOf("x86"), "libnone.so", LoggingParser(0)))
        // Listing collects every ABI that holds the library in any APK.
        assertEquals(setOf("x86", "arm64-v8a"), DeferredComponentHandler.listLibraryAbis(context, "libfoo.so").toSet())
        // The process's open descriptors in Linux /proc must show no file under the temp dir, so
        // lookups that found nothing, and the listing, left no zip open.
        val openInDir = File("/proc/self/fd").listFiles()!!.mapNotNull { runCatching { it.canonicalPath }.getOrNull() }
        assertEquals(emptyList<String>(), openInDir.filter { it.startsWith(dir.canonicalPath) })
        dir.deleteRecursively()
    }

    @Test
    fun clockOffsetIsFetchedOnceOverSntp() {
        System.setProperty("timesync.host", "127.0.0.1")
        SntpResponder(5000L).use { server ->
            val silent = java.net.DatagramSocket(0)
            System.setProperty("timesync.port", silent.localPort.toString())
            // initialized is cleared first because a fetch happens only while it is false. The
            // port first points at a socket that never answers, so the load fails with IOException
            // and initialized stays false.
            TimeSync.initialized = false
            assertThrows(IOException::class.java) { DeferredComponentHandler(3).load() }
            assertEquals(false, TimeSync.initialized)
            silent.close()
            System.setProperty("timesync.port", server.port().toString())
            // Against the responder the load succeeds, and the offset must land within one second
            // of the 5000 ms the responder was built with.
            DeferredComponentHandler(3).load()
            assertTrue(TimeSync.initialized)
            assertTrue(TimeSync.timeOffset.toString(), Math.abs(TimeSync.timeOffset - 5000L) < 1000L)
            TimeSync.timeOffset = 0
            // Once initialized, a further load does not query again, so the offset zeroed here
            // stays 0.
            DeferredComponentHandler(3).load()
            assertEquals(0L, TimeSync.timeOffset)
        }
    }
}
