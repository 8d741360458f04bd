/*
 * Builds a ZIP whose entries are STORED (not compressed), encrypts it with the book-file helper
 * using the new-encryption flag, and serves entries by name through the HLS data source factory.
 * The playlist is read whole from offset 0. The segment is read from an offset inside it, asked
 * for under a path with a leading directory.
 */
package com.zenvivex.mirelia;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import androidx.media3.datasource.DataSource;
import decrypt.EncryptedHlsDataSourceFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A downloaded HLS bundle (encrypted ZIP of STORED entries) serves its files by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedHlsBundleTest {

    @Test
    public void bundleServesPlaylistAndSegment() throws Exception {
        byte[] playlist = "#EXTM3U\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes();
        byte[] segment = new byte[20000];
        new Random(2).nextBytes(segment);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Each pair holds an entry name and its bytes: first the playlist, then a random
            // 20000-byte segment.
            for (Object[] e : new Object[][] {{"fileList.m3u8", playlist}, {"seg0.ts", segment}}) {
                byte[] data = (byte[]) e[1];
                ZipEntry entry = new ZipEntry((String) e[0]);
                CRC32 crc = new CRC32();
                crc.update(data);
                // ZipOutputStream needs the size and CRC of a STORED entry before its data is
                // written and throws without them.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        // The bundle goes through the same file layout as a book, with the new-encryption control
        // block.
        File file = EncryptedBookFileTest.writeEncrypted(zip.toByteArray(), true);

        DataSource.Factory factory = EncryptedHlsDataSourceFactory.create(
                file, EncryptedBookFileTest.readConfig(file), 100L);
        assertArrayEquals(playlist,
                EncryptedBookFileTest.readAll(factory.createDataSource(), "fileList.m3u8", 0));
        // "a/seg0.ts" still reaches the entry named seg0.ts. Position 1001 skips the segment's
        // first 1001 bytes.
        assertArrayEquals(Arrays.copyOfRange(segment, 1001, segment.length),
                EncryptedBookFileTest.readAll(factory.createDataSource(), "a/seg0.ts", 1001));
    }
}
