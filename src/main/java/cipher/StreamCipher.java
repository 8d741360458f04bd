package cipher;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CTR positioned at a byte offset of the payload, so that reading can start anywhere. The
 * counter block is nonce (8 bytes) followed by offset / 16 (8 bytes), both big-endian; the first
 * offset % 16 bytes of that block's keystream are skipped.
 */
public class StreamCipher {
    private final Cipher cipher;

    /**
     * @param mode {@link Cipher#ENCRYPT_MODE} (1) or {@link Cipher#DECRYPT_MODE} (2); in CTR both
     *             give the same result
     */
    public StreamCipher(int mode, byte[] key, long nonce, long offset) {
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(counterBlock(nonce, offset / 16)));
            int skip = (int) (offset % 16);
            if (skip > 0) {
                cipher.update(new byte[skip]);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The counter block of the 16-byte block with the given index. */
    public static byte[] counterBlock(long nonce, long blockIndex) {
        return ByteBuffer.allocate(16).putLong(nonce).putLong(blockIndex).array();
    }

    /** Encrypts or decrypts len bytes of in at inOff into out at outOff; returns len. */
    public int process(byte[] in, int inOff, int len, byte[] out, int outOff) {
        try {
            return cipher.update(in, inOff, len, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
