/*
 * Decorates another ParserFactory. Each parser the inner factory produces, whether created with no
 * context or from a multivariant and media playlist pair, is passed together with the stream keys
 * into a new b_2, and callers receive that wrapper instead of the inner parser.
 */
package app.hls.exoplayer2;

import com.google.android.exoplayer2.offline.b_2;

import java.util.List;

public final class FilteringParserFactory implements ParserFactory {

    private final ParserFactory parserFactory;
    private final List streamKeys;

    public FilteringParserFactory(ParserFactory parserFactory, List streamKeys) {
        this.parserFactory = parserFactory;
        // The list is kept by reference, not copied, so every parser created later shares it.
        this.streamKeys = streamKeys;
    }

    @Override
    public com.google.android.exoplayer2.upstream.d_2.a_2 createParser() {
        return new b_2(parserFactory.createParser(), streamKeys);
    }

    @Override
    public com.google.android.exoplayer2.upstream.d_2.a_2 createParserFrom(
            com.google.android.exoplayer2.source.hls.playlist.d_2 multivariantPlaylist,
            com.google.android.exoplayer2.source.hls.playlist.c_2 mediaPlaylist) {
        return new b_2(parserFactory.createParserFrom(multivariantPlaylist, mediaPlaylist), streamKeys);
    }
}
