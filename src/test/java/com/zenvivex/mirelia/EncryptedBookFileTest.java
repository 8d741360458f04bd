/*
 * Writes book files in the layout the download task produces and reads them back through the
 * media3 data sources. A file is a 52-byte header, a 48-byte encrypted control block and the
 * stream-encrypted payload, so the payload starts at byte 100. writeEncrypted stops the payload at
 * byte 5000 and resumes it with a fresh cipher. readConfig checks the control block and builds the
 * decryption config, and readAll drains a data source. The HLS bundle test reuses all three
 * helpers.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import cipher.Decryptor;
import cipher.StreamCipher;
import crypto.EncryptedHeader;
import decrypt.EncryptedM4bDataSourceFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Encrypted book files written as BookDownloadTask writes them read back through the data sources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedBookFileTest {
    /**
     * One fixed 16-byte key and IV are shared by writing and reading, so both sides derive the
     * same keystream.
     */
    static final byte[] KEY = "0123456789abcdef".getBytes();
    static final byte[] IV = "fedcba9876543210".getBytes();

    /**
     * Writes header, control block and payload in 4 KiB reads; the download is cut after 5000
     * bytes and resumed with a new cipher at that (unaligned) offset, as a resume does.
     */
    static File writeEncrypted(byte[] plain, boolean newEnc) throws Exception {
        File file = File.createTempFile("book", ".content");
        EncryptedHeader h = new EncryptedHeader();
        h.format = 170706246617784253L;
        // The nonce is random on each run. It is stored in the header, and the cipher takes it
        // along with the byte offset.
        h.nonce = new Random().nextLong();
        h.size = plain.length;
        h.lastModified = 1234L;
        h.etag = "57f1ed2f-3083900";
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(h.toBytes());
            out.write(h.toEncryptedBlock(KEY, IV, newEnc));
            // Math.min covers payloads shorter than the cut. For the 10-byte payload the cut is
            // 10, and the second pass starts and ends at 10, so it writes nothing.
            int cut = Math.min(5000, plain.length);
            for (int start : new int[] {0, cut}) {
                int end = start == 0 ? cut : plain.length;
                // The second pass starts a new cipher at offset 5000, which falls inside a 4 KiB
                // read. Reading back across that offset shows the keystream can be positioned at
                // any byte.
                StreamCipher c = new StreamCipher(1, KEY, h.nonce, start);
                byte[] buf = new byte[4096];
                for (int off = start; off < end; off += 4096) {
                    // n trims the last chunk of each pass. The first pass writes 4096 bytes and
                    // then 904.
                    int n = Math.min(4096, end - off);
                    c.process(plain, off, n, buf, 0);
                    out.write(buf, 0, n);
                }
            }
        }
        return file;
    }

    /** What AppUtils.readEncryptedHeader does, then the config CachingMediaSourceFactory builds. */
    static Decryptor.DecryptionConfig readConfig(File file) throws Exception {
        // Worked split: bytes 0 to 51 are the plain header and bytes 52 to 99 are the control
        // block.
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 100);
        EncryptedHeader h = EncryptedHeader.parse(Arrays.copyOf(head, 52));
        // The flag here is always true, while the header test writes with both flag values, so
        // this decrypt reads blocks written either way.
        byte[] control = EncryptedHeader.decrypt(KEY, IV, Arrays.copyOfRange(head, 52, 100), true);
        assertArrayEquals(h.getControlBytes(), control);
        // The config takes the IV that the header derives, not the fixed IV used for the control
        // block.
        return new Decryptor.DecryptionConfig(KEY, h.getIv());
    }

    static byte[] readAll(DataSource ds, String uri, long position) throws Exception {
        ds.open(new DataSpec.Builder().setUri(Uri.parse(uri)).setPosition(position).build());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3000-byte buffer does not line up with the 4096-byte writes, so reads also cross chunk
        // edges.
        byte[] buf = new byte[3000];
        for (int n; (n = ds.read(buf, 0, buf.length)) != -1; ) {
            out.write(buf, 0, n);
        }
        ds.close();
        return out.toByteArray();
    }

    @Test
    public void m4bReadsBackFromAnyOffset() throws Exception {
        byte[] plain = new byte[70001];
        new Random(1).nextBytes(plain);
        File file = writeEncrypted(plain, false);
        byte[] onDisk = Files.readAllBytes(file.toPath());
        // Worked size: 100 header bytes plus 70001 payload bytes, so encryption adds no padding.
        assertEquals(100 + plain.length, onDisk.length);
        assertFalse(Arrays.equals(plain, Arrays.copyOfRange(onDisk, 100, onDisk.length)));

        // The last argument, 100, is the payload's offset, which the factory skips before
        // decrypting.
        DataSource.Factory factory = EncryptedM4bDataSourceFactory.create(file, readConfig(file), 100);
        // Chosen offsets: both sides of the resume cut (4999, 5000), 40961 one byte past the tenth
        // 4 KiB boundary, and 70000, the last byte.
        for (int pos : new int[] {0, 4999, 5000, 35000, 40961, 70000}) {
            assertArrayEquals(Arrays.copyOfRange(plain, pos, plain.length),
                    readAll(factory.createDataSource(), "", pos));
        }
    }

    @Test
    public void headerWrittenWithEitherFlagParsesAndMatches() throws Exception {
        for (boolean newEnc : new boolean[] {false, true}) {
            readConfig(writeEncrypted(new byte[10], newEnc));
        }
        EncryptedHeader h = new EncryptedHeader();
        h.format = 2332778754806927298L;
        h.nonce = 42L;
        h.size = 10_000_000L;
        h.lastModified = 99L;
        // After the quotes are removed, the etag is still longer than 20 bytes, and it has to
        // survive the round trip through toBytes and parse.
        h.etag = "\"a-longer-etag-than-twenty-bytes\"".replace("\"", "");
        EncryptedHeader p = EncryptedHeader.parse(h.toBytes());
        assertEquals(42L, p.nonce);
        assertTrue(p.matches(10_000_000L, 99L, h.etag, 2332778754806927298L));
        // Each assertion from here on changes exactly one of etag, size or format, and any single
        // change must break the match.
        assertFalse(p.matches(10_000_000L, 99L, "57f1ed2f-3083900", 2332778754806927298L));
        assertFalse(p.matches(10_000_001L, 99L, h.etag, 2332778754806927298L));
        assertFalse(p.matches(10_000_000L, 99L, h.etag, 5648473614539621551L));
    }
}
