/*
 * Contract for factories that return d_2.a_2 parsers, either with no context or built from a
 * multivariant playlist plus a media playlist.
 */
package app.hls.exoplayer2;

public interface ParserFactory {
    com.google.android.exoplayer2.upstream.d_2.a_2 createParser();

    com.google.android.exoplayer2.upstream.d_2.a_2 createParserFrom(
            com.google.android.exoplayer2.source.hls.playlist.d_2 multivariantPlaylist,
            com.google.android.exoplayer2.source.hls.playlist.c_2 mediaPlaylist);
}
