/*
 * Forwards every call to the file's channel, so reads advance one position shared by the reader
 * and the channel.
 */
package source;

import channels.ChannelReader;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;

/**
 * A plain {@link ChannelReader} over a file; closing it closes the file.
 */
public class RandomAccessDataSource extends ChannelReader {
    /**
     * Shares its position with the RandomAccessFile it came from.
     */
    private final FileChannel channel;

    public RandomAccessDataSource(RandomAccessFile file) {
        this.channel = file.getChannel();
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        // Returns the byte count read, or -1 at end of file.
        return channel.read(dst);
    }

    @Override
    public long position() throws IOException {
        return channel.position();
    }

    @Override
    public SeekableByteChannel position(long newPosition) throws IOException {
        channel.position(newPosition);
        // Returns this wrapper rather than the channel, so chained calls stay on it.
        return this;
    }

    @Override
    public long size() throws IOException {
        return channel.size();
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
