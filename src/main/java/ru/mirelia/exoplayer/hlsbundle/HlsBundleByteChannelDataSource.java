/*
 * Serves one file out of a zip bundle of uncompressed entries as a media3 data source. open uses
 * the last path segment of the URI as the entry name, gets a channel from one supplier and a
 * BundleIndex from the other, and seeks to the entry's data offset plus the requested position. It
 * then limits reading to the rest of that entry. close releases the channel and also forgets the
 * entry name and location, so a later open starts fresh. As with a plain channel source, open and
 * close must alternate.
 */
package ru.mirelia.exoplayer.hlsbundle;

import android.net.Uri;

import channels.ChannelReader;
import channels.ChannelSupplier;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;

public class HlsBundleByteChannelDataSource extends BaseDataSource {
    private final ChannelSupplier indexSupplier;
    private final ChannelSupplier channelSupplier;
    private boolean opened;
    private long bytesRemaining;
    /**
     * The current entry's location as offset and length from the index. It is non-null only
     * between a successful lookup and close, and read refuses to run without it.
     */
    private long[] offsetLength;
    private Uri uri;
    private ChannelReader channel;
    private String fileName;

    public HlsBundleByteChannelDataSource(ChannelSupplier channelSupplier,
                                          ChannelSupplier indexSupplier) {
        super(false);
        this.indexSupplier = indexSupplier;
        this.channelSupplier = channelSupplier;
    }

    @Override
    public void close() throws HlsBundleDataSourceException {
        uri = null;
        try {
            // Entry state is cleared before the channel is closed, so it is gone even if closing
            // throws.
            fileName = null;
            offsetLength = null;
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            throw new HlsBundleDataSourceException(e);
        } finally {
            channel = null;
            // transferEnded is called only when open fully succeeded, keeping it paired with
            // transferStarted.
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HlsBundleDataSourceException {
        try {
            // Only the final path segment is used, so bundle/seg1.ts and other/seg1.ts both look
            // up seg1.ts. That name matches only an index entry stored under exactly that name.
            fileName = new File(dataSpec.uri.getPath()).getName();
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            if (channel != null) {
                throw new IOException("previous channel not closed");
            }
            // The channel is fetched before the index lookup, so a missing entry still leaves it
            // held until close releases it.
            channel = (ChannelReader) channelSupplier.get();
            if (channel == null) {
                throw new IOException("channel open error");
            }
            // The index supplier is queried on every open, and its result is cast to BundleIndex.
            long[] location = ((BundleIndex) indexSupplier.get()).getEntryLocation(fileName);
            if (location == null) {
                throw new IOException("file " + fileName + " not found in channel " + channel);
            }
            offsetLength = location;
            // Positions are relative to the entry: an entry at offset 4096 opened at position 2000
            // puts the channel at 6096.
            channel.position(location[0] + dataSpec.position);
            // With the length unset, the entry length minus the position remains, so 10000 - 2000
            // gives 8000. A position past the end of the entry goes negative and fails as EOF.
            bytesRemaining = dataSpec.length == -1 ?
                    location[1] - dataSpec.position : dataSpec.length;
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
        } catch (IOException e) {
            throw new HlsBundleDataSourceException(e);
        }
        // Set only after every check passes, so close() calls transferEnded() only for real opens.
        opened = true;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HlsBundleDataSourceException {
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            // end of input
            return -1;
        } else {
            int bytesRead = 0;
            try {
                // Catches reads after close or after a failed open, when no entry location is
                // known even though bytesRemaining may still be nonzero.
                if (offsetLength == null) {
                    throw new IOException("unknown offsetLength for file " + fileName + " in channel " + channel);
                }
                ReadableByteChannel ch = channel;
                if (ch == null) {
                    throw new IOException("channel not opened");
                }
                // The request is clamped to bytesRemaining, which for an unset length stops at the
                // end of the entry.
                bytesRead = ch.read(ByteBuffer.wrap(buffer, offset,
                        (int) Math.min(bytesRemaining, readLength)));
            } catch (IOException e) {
                throw new HlsBundleDataSourceException(e);
            }
            if (bytesRead > 0) {
                bytesRemaining -= bytesRead;
                bytesTransferred(bytesRead);
            }
            return bytesRead;
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static class HlsBundleDataSourceException extends IOException {
        private static final long serialVersionUID = -3211377892541378388L;

        public HlsBundleDataSourceException(Throwable cause) {
            super(cause);
        }
    }
}
