package crypto;

import cipher.StreamCipher;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Header of an encrypted book file: 52 plain bytes (format, nonce, size, lastModified as big-endian
 * longs, then the ETag in a 20-byte UTF-8 slot, zero-padded or cut), followed by a 48-byte control
 * block (the SHA-256 of those 52 bytes, AES/CBC/PKCS5 with the book's key and iv). The payload,
 * AES/CTR-encrypted by {@link StreamCipher} with the nonce, starts at byte 100.
 */
public class EncryptedHeader {
    private static final int SIZE = 52;
    private static final int ETAG_SIZE = 20;

    public long format;
    public long nonce;
    public long size;
    public long lastModified;
    public String etag;

    public static EncryptedHeader parse(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data, 0, SIZE);
        EncryptedHeader h = new EncryptedHeader();
        h.format = buf.getLong();
        h.nonce = buf.getLong();
        h.size = buf.getLong();
        h.lastModified = buf.getLong();
        int len = 0;
        while (len < ETAG_SIZE && data[32 + len] != 0) {
            len++;
        }
        h.etag = new String(data, 32, len, StandardCharsets.UTF_8);
        return h;
    }

    public byte[] toBytes() {
        return ByteBuffer.allocate(SIZE).putLong(format).putLong(nonce).putLong(size)
                .putLong(lastModified).put(etagSlot(etag)).array();
    }

    /** A resume is allowed only when the server's file is the one this header describes. */
    public boolean matches(long size, long lastModified, String etag, long format) {
        return this.size == size && this.lastModified == lastModified && this.format == format
                && Arrays.equals(etagSlot(this.etag), etagSlot(etag));
    }

    /** The counter block of payload offset 0, as passed to cipher.Decryptor.DecryptionConfig. */
    public byte[] getIv() {
        return StreamCipher.counterBlock(nonce, 0);
    }

    /** SHA-256 of the 52 plain bytes (32 bytes). */
    public byte[] getControlBytes() {
        try {
            return MessageDigest.getInstance("SHA-256").digest(toBytes());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The 48-byte control block. Both values of newEnc give the same block: the reader always
     * passes true, so files written with either value read back.
     */
    public byte[] toEncryptedBlock(byte[] key, byte[] iv, boolean newEnc) {
        try {
            return cbc(Cipher.ENCRYPT_MODE, key, iv).doFinal(getControlBytes());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inverse of {@link #toEncryptedBlock}; a wrong key or iv throws or gives other bytes. */
    public static byte[] decrypt(byte[] key, byte[] iv, byte[] block, boolean newEnc)
            throws GeneralSecurityException {
        return cbc(Cipher.DECRYPT_MODE, key, iv).doFinal(block);
    }

    private static Cipher cbc(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static byte[] etagSlot(String etag) {
        byte[] slot = new byte[ETAG_SIZE];
        if (etag != null) {
            byte[] b = etag.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, slot, 0, Math.min(b.length, ETAG_SIZE));
        }
        return slot;
    }
}
