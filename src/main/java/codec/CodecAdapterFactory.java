/*
 * Creates a queued codec adapter from a configuration and may fail with IOException.
 */
package codec;

import java.io.IOException;

public interface CodecAdapterFactory {
    QueuedCodecAdapter createCodec(CodecConfiguration configuration) throws IOException;
}
