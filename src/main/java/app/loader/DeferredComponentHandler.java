/*
 * Bundles many small callbacks into one class whose behavior is chosen by the kind field set at
 * construction. Kind 8 checks caption formats and builds caption parsers, kind 14 throws from
 * endTracks, seekMap and track, and other kinds mostly do nothing or pass values through. The
 * executor constructor creates a kind-19 child and registers it as the method-call handler on the
 * "flutter/deferredcomponent" channel. Static helpers list the app's base and split APK paths,
 * find or enumerate native library entries inside them, marshal bundles into a parcel byte array,
 * and compute retry delays and fallback choices from load errors. load() fetches a shared clock
 * offset under two locks.
 */
package app.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Parcel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import apk.ZipEntryRef;

import bytes.ByteScanner;

import channel.CallHandler;
import channel.CallResult;
import channel.ChannelCall;
import channel.NamedChannel;
import channel.StandardCodec;

import clock.TimeSync;

import collect.ReadOnlyList;

import common.Helpers;

import datasource.CleartextException;
import datasource.ResponseCodeException;
import datasource.SourceException;

import display.FrameListener;

import dvb.DvbCaptionParser;

import engine.MessageExecutor;

import extract.CueParser;
import extract.DiscardingWriter;
import extract.MediaInput;
import extract.SeekIndex;
import extract.StreamSeeker;
import extract.TrackSink;
import extract.TrackWriter;
import extract.UnseekableIndex;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import load.ErrorInfo;

import media.ParseFailure;
import media.TrackFormat;

import mp4vtt.Mp4CaptionParser;

import policy.ErrorPolicy;
import policy.FallbackAvailability;
import policy.FallbackChoice;
import policy.UnexpectedLoadException;

import ssa.SsaCaptionParser;

import subrip.SubripCaptionParser;

import subtitle.CaptionParser;
import subtitle.CaptionParserFactory;

import support.LoggingParser;

import tasks.PendingTask;

import timing.TimeMapper;

import ttml.TtmlCaptionParser;

import tx3g.Tx3gCaptionParser;

import work.LoadTask;

public final class DeferredComponentHandler implements
        ViewModelProvider.Factory, LoadTask, ErrorPolicy, CaptionParserFactory, TimeMapper, StreamSeeker, TrackSink, CallHandler,
        FrameListener {
    /**
     * Picks the branch that each switch-based method takes and is fixed at construction: 20 for
     * the executor constructor, 25 for the context one and 19 for a child handler.
     */
    public final int kind;

    public DeferredComponentHandler(MessageExecutor executor) {
        // A separate kind-19 instance is registered, not this one, so channel calls run through
        // the kind-19 branch of onMethodCall.
        DeferredComponentHandler handler = new DeferredComponentHandler(this);
        new NamedChannel(executor, "flutter/deferredcomponent", StandardCodec.INSTANCE).setCallHandler(handler);
        this.kind = 20;
    }

    public int mapPriority(int priority) {
        // Maps 7 to 6 and every other value, negatives included, to 3.
        return (priority == 7) ? 6 : 3;
    }

    /**
     * Puts sourceDir at index 0, followed by the split paths in their given order, so two splits
     * give a three-element array. Callers scan in this order, which means the base APK is searched
     * first.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitPaths = applicationInfo.splitSourceDirs;

        if (splitPaths == null || splitPaths.length == 0) {
            // Return base path only if there are no split paths.
            return new String[]{applicationInfo.sourceDir};
        } else {
            String[] apkPaths = new String[splitPaths.length + 1];
            apkPaths[0] = applicationInfo.sourceDir;
            System.arraycopy(splitPaths, 0, apkPaths, 1, splitPaths.length);
            return apkPaths;
        }
    }

    /**
     * Swallows IOException and ignores null, so it can be handed a resource that never opened.
     */
    public static void closeQuietly(Closeable object) {
        if (object != null) {
            try {
                object.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Converts each element to a Bundle through Helpers(10), stores the list under "c" and the
     * timestamp under "d", and flattens the wrapper bundle with Parcel.marshall.
     */
    public static byte[] marshallBundles(ReadOnlyList bundles, long timestamp) {
        Helpers function = new Helpers(10);
        ArrayList<Bundle> list = new ArrayList<>(bundles.size());
        int size = bundles.size();
        for (int i = 0; i < size; i++) {
            list.add((Bundle) function.apply(bundles.get(i)));
        }

        Bundle resultBundle = new Bundle();
        resultBundle.putParcelableArrayList("c", list);
        resultBundle.putLong("d", timestamp);

        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(resultBundle);
        byte[] byteArray = parcel.marshall();
        // The parcel is recycled only after marshall has copied its contents into the returned
        // array.
        parcel.recycle();
        return byteArray;
    }

    /**
     * Searches each APK for lib/<abi>/<libraryName>, trying ABI names in array order. It returns
     * the first hit together with its still-open ZipFile, which the caller then owns and must
     * close. APKs with no match are closed, and null means no APK held the library under any given
     * ABI.
     */
    public static ZipEntryRef findLibraryInApks(Context context, String[] abiNames, String libraryName, LoggingParser logger) {
        for (String apkPath : getApkPaths(context)) {
            ZipFile apk = null;

            // Try up to five times to open the APK.
            for (int i = 0; i < 5 && apk == null; i++) {
                try {
                    apk = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                } catch (IOException e) {
                }
            }
            // An APK that failed all five open attempts is skipped, and the search goes on to the
            // next path.
            if (apk == null) {
                continue;
            }

            for (int j = 0; j < 5; j++) {
                for (String abiName : abiNames) {
                    // File.separatorChar is '/' on Android, which matches how zip entry names are
                    // written.
                    String entryPath = "lib" + File.separatorChar + abiName + File.separatorChar + libraryName;
                    logger.debug("Looking for %s in APK %s...", new Object[]{entryPath, apkPath});
                    ZipEntry entry = apk.getEntry(entryPath);
                    if (entry != null) {
                        ZipEntryRef apkAndEntry = new ZipEntryRef();
                        apkAndEntry.file = apk;
                        apkAndEntry.entry = entry;
                        return apkAndEntry;
                    }
                }
            }
            closeQuietly(apk);
        }
        return null;
    }

    /**
     * Only ResponseCodeException with one of the listed codes gets a fallback; any other exception
     * or code yields null. The cast means an exception that is not an IOException throws
     * ClassCastException here.
     */
    public static FallbackChoice resolveHttpRetry(FallbackAvailability fallbackOptions, ErrorInfo loadErrorInfo) {
        IOException cause = (IOException) loadErrorInfo.exception;

        if (cause instanceof ResponseCodeException) {
            int code = ((ResponseCodeException) cause).responseCode;

            // For these response codes, prefer fallback type 1, then fallback type 2.
            if (code == 403 || code == 404 || code == 410 || code == 416 || code == 500 || code == 503) {
                if (fallbackOptions.isAvailable(1)) {
                    // 300000 (5 * 60 * 1000) goes with type 1, while type 2 gets 60000 and is used
                    // only when type 1 is unavailable.
                    return new FallbackChoice(5 * 60 * 1000, 1);
                } else if (fallbackOptions.isAvailable(2)) {
                    return new FallbackChoice(60 * 1000, 2);
                }
            }
        }
        return null;
    }

    /**
     * Returns -9223372036854775807 (Long.MIN_VALUE + 1) for parse failures, missing files,
     * cleartext refusals and unexpected load failures. The same value is returned when any cause
     * in the chain is a SourceException with reason 2008. Otherwise the delay grows by 1000 per
     * earlier error, up to 5000.
     */
    public static long getRetryDelayForError(ErrorInfo loadErrorInfo) {
        IOException exception = (IOException) loadErrorInfo.exception;
        if (exception instanceof ParseFailure
                || exception instanceof FileNotFoundException
                || exception instanceof CleartextException
                || exception instanceof UnexpectedLoadException) {
            return -9223372036854775807L;
        }

        Throwable cause = exception;
        // Starts at the exception itself and follows getCause until null, so a 2008 reason wrapped
        // at any depth is still found.
        while (cause != null) {
            // Errors with reason 2008 are not retried.
            if (cause instanceof SourceException
                    && ((SourceException) cause).reason == 2008) {
                return -9223372036854775807L;
            }
            cause = cause.getCause();
        }
        // Example: errorCount 1 gives 0 and 3 gives 2000, while 8 would give 7000 but is capped at
        // 5000.
        return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
    }

    /**
     * Collects the distinct lib/ subdirectory names that contain libraryName across every APK that
     * opens. The HashSet drops duplicates between base and split APKs and keeps no particular
     * order, and the result is an empty array when nothing matches.
     */
    public static String[] listLibraryAbis(Context context, String libraryName) {
        Pattern pattern = Pattern.compile(
                "lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryName);
        HashSet<String> abis = new HashSet<>();

        for (String apkPath : getApkPaths(context)) {
            ZipFile apk;
            try {
                // Each APK gets a single open attempt here and is skipped if that fails.
                apk = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException e) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = apk.entries();

            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    abis.add(matcher.group(1));
                }
            }
            closeQuietly(apk);
        }

        return abis.toArray(new String[abis.size()]);
    }

    @Override
    public ViewModel create(Class modelClass) {
        // Always returns a new LoaderViewModel, whatever modelClass asks for.
        return new LoaderViewModel();
    }

    @Override
    public void load() throws IOException {
        // loadLock lets only one caller fetch at a time. valueLock guards just the flag and
        // offset, so code reading those fields is not blocked while the fetch runs.
        synchronized (TimeSync.loadLock) {
            synchronized (TimeSync.valueLock) {
                if (TimeSync.initialized) {
                    return;
                }
            }
            // If fetchOffset throws, initialized stays false and the next load() call fetches
            // again.
            long offset = TimeSync.fetchOffset();
            synchronized (TimeSync.valueLock) {
                TimeSync.timeOffset = offset;
                TimeSync.initialized = true;
            }
        }
    }

    @Override
    public SeekIndex createSeekMap() {
        // Constructed with the same -9223372036854775807 value that the retry logic returns.
        return new UnseekableIndex(-9223372036854775807L);
    }

    @Override
    public boolean supportsFormat(TrackFormat format) {
        // True only for kind 8 and only for the eight MIME types that create(TrackFormat) handles.
        // Objects.equals keeps a null mimeType from throwing.
        switch (kind) {
            case 8:
                String mimeType = format.mimeType;
                return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");

            default:
                return false;
        }
    }

    @Override
    public void endTracks() {
        // Kind 14 throws; every other kind returns without doing anything, and seekMap follows the
        // same rule.
        switch (kind) {
            case 14:
                throw new UnsupportedOperationException();

            default:
                return;
        }
    }

    @Override
    public CaptionParser create(TrackFormat format) {
        // For kind 8, chooses a parser by MIME type and passes initializationData to the SSA, tx3g
        // and DVB parsers. A null or unlisted type goes to Helpers.report and, if that returns,
        // yields null. Any other kind throws IllegalStateException.
        switch (kind) {
            case 8:
                String mimeType = format.mimeType;
                List<byte[]> initializationData = format.initializationData;
                if (mimeType != null) {
                    switch (mimeType) {
                        case "text/x-ssa":
                            return new SsaCaptionParser(initializationData);
                        case "text/vtt":
                            return new CueParser(23);
                        case "application/ttml+xml":
                            return new TtmlCaptionParser();
                        case "application/pgs":
                            return new LoggingParser(15);
                        case "application/x-mp4-vtt":
                            Mp4CaptionParser mp4VttParser = new Mp4CaptionParser();
                            mp4VttParser.scanner = new ByteScanner();
                            return mp4VttParser;
                        case "application/x-subrip":
                            return new SubripCaptionParser();
                        case "application/x-quicktime-tx3g":
                            return new Tx3gCaptionParser(initializationData);
                        case "application/dvbsubs":
                            return new DvbCaptionParser(initializationData);
                    }
                }
                Helpers.report("Unsupported MIME type: " + mimeType);
                return null;
            default:
                throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
        }
    }

    @Override
    public int getCueReplacementBehavior(TrackFormat format) {
        // For kind 8, the SSA, VTT, SubRip and TTML types give 1, and PGS, MP4 VTT, DVB and tx3g
        // give 2. This covers the same eight types as supportsFormat, and a null or other type is
        // reported and gives 0. Other kinds return 1.
        switch (kind) {
            case 8:
                String mimeType = format.mimeType;
                if (mimeType != null) {
                    switch (mimeType) {
                        case "text/x-ssa":
                        case "text/vtt":
                        case "application/x-subrip":
                        case "application/ttml+xml":
                            return 1;
                        case "application/pgs":
                        case "application/x-mp4-vtt":
                        case "application/dvbsubs":
                        case "application/x-quicktime-tx3g":
                            return 2;
                    }
                }
                Helpers.report("Unsupported MIME type: " + mimeType);
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public long mapTime(long time) {
        return time;
    }

    @Override
    public long read(MediaInput input) {
        return -1L;
    }

    @Override
    public void seekMap(SeekIndex seekIndex) {
        switch (kind) {
            case 14:
                throw new UnsupportedOperationException();

            default:
                return;
        }
    }

    @Override
    public Object transform(PendingTask task) {
        return null;
    }

    @Override
    public void onUiDisplayed() {
    }

    @Override
    public void onUiNoLongerDisplayed() {
    }

    @Override
    public TrackWriter track(int id, int type) {
        // Kind 14 throws; every other kind returns a new DiscardingWriter on each call, whatever
        // id and type are passed.
        switch (kind) {
            case 14:
                throw new UnsupportedOperationException();

            default:
                return new DiscardingWriter();
        }
    }

    @Override
    public void onFirstFrameRendered() {
    }

    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        // Kind 19, the handler the executor constructor registers on the channel, returns without
        // calling result. Every other kind, 18 included, answers success with null.
        switch (kind) {
            case 18:
                result.success(null);
                break;

            case 19:
                break;

            default:
                result.success(null);
                break;
        }
    }

    @Override
    public void startSeek(long time) {
    }

    public DeferredComponentHandler(Context context) {
        this.kind = 25;
        context.getApplicationContext();
    }

    public DeferredComponentHandler(DeferredComponentHandler parent) {
        // The parent argument is not stored; it only selects kind 19.
        this.kind = 19;
    }

    public DeferredComponentHandler(int kind) {
        // Lets a caller choose any kind directly, for example 8 for caption parsing or 14 for the
        // throwing output hooks.
        this.kind = kind;
    }

}
