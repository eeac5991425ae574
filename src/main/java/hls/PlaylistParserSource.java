package hls;

import manifest.ManifestParser;

/** Makes the parsers for HLS playlists. */
public interface PlaylistParserSource {
    ManifestParser createPlaylistParser(MultivariantList multivariant, MediaList previous);

    ManifestParser createPlaylistParser();
}
