/*
 * Supplies HlsPlaylistParser instances: createParser builds one with no prior context, and
 * createParserFrom builds one seeded with the given multivariant playlist and media playlist.
 */
package app.hls.exoplayer2;

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

public final class HlsPlaylistParserFactory implements ParserFactory {
    @Override
    public com.google.android.exoplayer2.upstream.d_2.a_2 createParser() {
        return new HlsPlaylistParser();
    }

    @Override
    public com.google.android.exoplayer2.upstream.d_2.a_2 createParserFrom(
            com.google.android.exoplayer2.source.hls.playlist.d_2 multivariantPlaylist,
            com.google.android.exoplayer2.source.hls.playlist.c_2 mediaPlaylist) {
        return new HlsPlaylistParser(multivariantPlaylist, mediaPlaylist);
    }
}
