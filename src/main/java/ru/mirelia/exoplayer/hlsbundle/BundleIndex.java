/*
 * Builds a lookup from zip entry name to the position of that entry's bytes in the archive, so a
 * reader can seek straight to them. open parses the archive through commons-compress and accepts
 * only uncompressed (STORED) entries. Because the index keeps only offsets and lengths, it stays
 * usable after the ZipFile is closed.
 */
package ru.mirelia.exoplayer.hlsbundle;

import channels.ChannelReader;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Bundle index, based on the entries of a zip archive.
 */
public class BundleIndex {
    /**
     * Each value is a two-element array of data offset and byte length. The map itself is
     * read-only, but the arrays handed out are not copied.
     */
    private final Map<String, long[]> entries;

    private BundleIndex(Map<String, long[]> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    private static BundleIndex readEntries(ZipFile zip) throws IOException {
        Enumeration<ZipArchiveEntry> zipEntries = zip.getEntries();
        Map<String, long[]> entries = new HashMap<>();
        while (zipEntries.hasMoreElements()) {
            // If an entry name repeats, the later entry overwrites the earlier one in the map.
            ZipArchiveEntry entry = zipEntries.nextElement();
            // Only for STORED entries does the compressed size equal the raw byte count at the
            // data offset, and that is what lets callers read an entry's data directly.
            if (entry.getMethod() != ZipEntry.STORED) {
                throw new IOException("only STORED method supported");
            }
            // offset and length of the entry's data
            entries.put(entry.getName(), new long[]{entry.getDataOffset(),
                    entry.getCompressedSize()});
        }
        return new BundleIndex(entries);
    }

    public static BundleIndex open(ChannelReader channelReader) throws BundleIndexException {
        try (ZipFile zip = new ZipFile(channelReader)) {
            return readEntries(zip);
        } catch (Throwable t) {
            throw new BundleIndexException(t);
        }
    }

    public long[] getEntryLocation(String entryName) {
        // Returns null for names not in the archive. Names must match exactly, including any
        // directory prefix.
        return entries.get(entryName);
    }

    public static class BundleIndexException extends IOException {
        private static final long serialVersionUID = -6123703323438524094L;

        public BundleIndexException(Throwable cause) {
            super(cause);
        }
    }
}
