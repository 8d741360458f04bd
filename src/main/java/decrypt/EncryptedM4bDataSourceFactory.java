package decrypt;

import androidx.media3.datasource.DataSource;

import cipher.Decryptor;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

import ru.mirelia.exoplayer.hlsbundle.ByteChannelDataSource;

/**
 * Data sources for a downloaded single-file book (m4b/mp3): the decrypted payload of the file,
 * whatever the URI.
 */
public final class EncryptedM4bDataSourceFactory {
    private EncryptedM4bDataSourceFactory() {
    }

    public static DataSource.Factory create(File file, Decryptor.DecryptionConfig config,
                                            long headerSize) {
        return () -> new ByteChannelDataSource(() -> new Decryptor(
                FileChannel.open(file.toPath(), StandardOpenOption.READ), config, headerSize));
    }
}
