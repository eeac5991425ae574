package hls;

import manifest.ManifestParser;

/** Makes the parsers for HLS playlists. */
public interface PlaylistParserSource {
    ManifestParser createSubscriber(MultivariantList multivariant, MediaList previous);

    ManifestParser createDefaultSubscriber();
}
