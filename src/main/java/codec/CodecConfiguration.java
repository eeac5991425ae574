/*
 * Holds what a codec is set up with: the codec's info, the platform MediaFormat and the track's
 * own format, plus the output surface and the crypto object.
 */
package codec;

import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import media.TrackFormat;

/** What a codec is created and configured with. */
public class CodecConfiguration {
    public final MediaCodecInfo codecInfo;
    public final MediaFormat mediaFormat;
    public final TrackFormat format;
    /**
     * MediaCodec.configure accepts null for both the surface and the crypto object.
     */
    public final Surface surface;
    public final MediaCrypto crypto;

    public CodecConfiguration(MediaCodecInfo codecInfo, MediaFormat mediaFormat, TrackFormat format,
            Surface surface, MediaCrypto crypto) {
        this.codecInfo = codecInfo;
        this.mediaFormat = mediaFormat;
        this.format = format;
        this.surface = surface;
        this.crypto = crypto;
    }
}
