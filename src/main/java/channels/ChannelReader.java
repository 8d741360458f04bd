/*
 * Gives read-only channels one shared refusal of writes; subclasses implement reading,
 * positioning, size, isOpen and close.
 */
package channels;

import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.SeekableByteChannel;

/**
 * A read-only {@link SeekableByteChannel}; writing and truncating are refused.
 */
public abstract class ChannelReader implements SeekableByteChannel {

    @Override
    public int write(ByteBuffer src) {
        // The exception is unchecked, so no throws clause is needed, and nothing is written before
        // it is thrown.
        throw new NonWritableChannelException();
    }

    @Override
    public SeekableByteChannel truncate(long size) {
        throw new NonWritableChannelException();
    }
}
