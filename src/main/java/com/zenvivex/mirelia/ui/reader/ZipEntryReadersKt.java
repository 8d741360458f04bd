package com.zenvivex.mirelia.ui.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

public abstract class ZipEntryReadersKt {
    /**
     * An IOException thrown while opening the entry propagates. A null stream or a failed copy
     * returns null instead.
     */
    public static final byte[] readBytes(ZipFile channel, ZipArchiveEntry entry) throws IOException {
        return readBytesOrNull(channel, entry);
    }

    /**
     * An unreadable entry yields null rather than an exception, so callers must check for null.
     */
    public static final InputStream openStream(ZipFile channel, ZipArchiveEntry entry) {
        return openStreamOrNull(channel, entry);
    }

    private static final byte[] readBytesOrNull(ZipFile channel, ZipArchiveEntry entry) throws IOException {
        InputStream inputStream = channel.getInputStream(entry);

        if (inputStream == null) return null;

        byte[] bytes = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            inputStream.transferTo(outputStream);

            bytes = outputStream.toByteArray();
        } catch (IOException error) {
            // A failed read leaves the result null
        } catch (Throwable error) {
            // Any Throwable other than IOException is rethrown unchanged, after the stream is
            // closed.
            try {
                throw error;
            } finally {
                inputStream.close();
            }
        }
        // Reached both on success and after a caught IOException. In both cases the stream is
        // closed, and bytes is null in the failure case.
        inputStream.close();
        return bytes;
    }

    private static final InputStream openStreamOrNull(ZipFile channel, ZipArchiveEntry entry) {
        InputStream inputStream = null;
        try {
            inputStream = channel.getInputStream(entry);
        } catch (IOException ignore) {
            // An unreadable entry gives null
        }
        return inputStream;
    }
}
