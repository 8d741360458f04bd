/*
 * Serves a byte range of a channel as a media3 data source. Each open takes a fresh channel from
 * the supplier, seeks to the requested position and computes how many bytes remain. read then
 * pulls at most that many bytes, and close releases the channel. Calls must alternate open and
 * close: a second open while a channel is held throws. close is also needed after a failed open,
 * to drop any channel that open already fetched.
 */
package ru.mirelia.exoplayer.hlsbundle;

import android.net.Uri;

import channels.ChannelReader;
import channels.ChannelSupplier;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;

/**
 * A {@link BaseDataSource} for reading from a {@link ChannelReader}.
 */
public class ByteChannelDataSource extends BaseDataSource {

    private final ChannelSupplier channelSupplier;
    private Uri uri;
    private ChannelReader channel;
    private boolean opened;
    /**
     * Bytes still allowed in the current open; when it reaches 0, read reports end of input.
     */
    private long bytesRemaining;

    public ByteChannelDataSource(ChannelSupplier channelSupplier) {
        // false marks this source as non-network for transfer listeners.
        super(false);
        this.channelSupplier = channelSupplier;
    }

    /**
     * channel and opened are reset in finally even if close throws, so the next open does not fail
     * with "previous channel not closed". transferEnded() runs only after a successful open.
     */
    @Override
    public void close() throws ByteChannelDataSourceException {
        uri = null;
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            throw new ByteChannelDataSourceException(e);
        } finally {
            channel = null;
            if (opened) {
                opened = false;
                transferEnded();
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws ByteChannelDataSourceException {
        try {
            // uri is recorded before the checks, so getUri reports it even when open fails, until
            // close clears it.
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            if (channel != null) {
                throw new IOException("previous channel not closed");
            }
            channel = (ChannelReader) channelSupplier.get();
            if (channel == null) {
                throw new IOException("channel open error");
            }
            channel.position(dataSpec.position);
            // A length of -1 means unset, so the rest of the channel is used. A size of 1000 at
            // position 200 gives 800, while position 1200 gives -200, which fails just below.
            bytesRemaining = dataSpec.length == -1 ?
                    channel.size() - dataSpec.position : dataSpec.length;
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
        } catch (IOException e) {
            throw new ByteChannelDataSourceException(e);
        }
        // Set only after every check passes, so close() pairs transferStarted() with
        // transferEnded() only for real opens.
        opened = true;
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws ByteChannelDataSourceException {
        // A zero-length request returns 0 even at end of input, as the data source read contract
        // expects.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            // end of input
            return -1;
        } else {
            int bytesRead = 0;
            try {
                ReadableByteChannel ch = channel;
                if (ch == null) {
                    throw new IOException("channel not opened");
                }
                // The request is clamped to bytesRemaining, so a 4096-byte read with 5 bytes left
                // asks for 5. The int cast cannot overflow because the minimum never exceeds
                // readLength.
                bytesRead = ch.read(ByteBuffer.wrap(buffer, offset,
                        (int) Math.min(bytesRemaining, readLength)));
            } catch (IOException e) {
                throw new ByteChannelDataSourceException(e);
            }
            // A channel result of 0 or -1 is returned unchanged and leaves the counters alone; -1
            // matches the end-of-input result.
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

    public static class ByteChannelDataSourceException extends IOException {
        private static final long serialVersionUID = 8057619111178559273L;

        public ByteChannelDataSourceException(IOException cause) {
            super(cause);
        }
    }
}
