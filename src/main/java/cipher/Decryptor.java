package cipher;

import channels.ChannelReader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

import javax.crypto.Cipher;

/**
 * Reads the decrypted payload of an encrypted book file. Position p of this channel is file
 * offset headerSize + p, decrypted with the keystream at payload offset p.
 */
public class Decryptor extends ChannelReader {
    private final SeekableByteChannel source;
    private final DecryptionConfig config;
    private final long headerSize;
    private long position;
    private StreamCipher cipher;
    private long cipherPosition = -1;

    public Decryptor(SeekableByteChannel source, DecryptionConfig config, long headerSize)
            throws IOException {
        this.source = source;
        this.config = config;
        this.headerSize = headerSize;
        source.position(headerSize);
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        byte[] buf = new byte[dst.remaining()];
        int n = source.read(ByteBuffer.wrap(buf));
        if (n <= 0) {
            return n;
        }
        // A new cipher is needed only after a seek; sequential reads continue the keystream.
        if (cipher == null || cipherPosition != position) {
            cipher = new StreamCipher(Cipher.DECRYPT_MODE, config.key, config.nonce(), position);
        }
        cipher.process(buf, 0, n, buf, 0);
        dst.put(buf, 0, n);
        position += n;
        cipherPosition = position;
        return n;
    }

    @Override
    public long position() {
        return position;
    }

    @Override
    public SeekableByteChannel position(long newPosition) throws IOException {
        source.position(headerSize + newPosition);
        position = newPosition;
        return this;
    }

    @Override
    public long size() throws IOException {
        return source.size() - headerSize;
    }

    @Override
    public boolean isOpen() {
        return source.isOpen();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    /**
     * The payload key and the header's iv (the counter block of payload offset 0, see
     * crypto.EncryptedHeader#getIv).
     */
    public static class DecryptionConfig {
        public final byte[] key;
        public final byte[] iv;

        public DecryptionConfig(byte[] key, byte[] iv) {
            this.key = key;
            this.iv = iv;
        }

        long nonce() {
            return ByteBuffer.wrap(iv).getLong();
        }
    }
}
