package decrypt;

import androidx.media3.datasource.DataSource;

import cipher.Decryptor;
import channels.ChannelReader;
import channels.ChannelSupplier;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

import ru.mirelia.exoplayer.hlsbundle.BundleIndex;
import ru.mirelia.exoplayer.hlsbundle.HlsBundleByteChannelDataSource;

/**
 * Data sources for a downloaded HLS bundle: an encrypted ZIP of STORED entries (fileList.m3u8 and
 * the segments), served by the last segment of the URI path. The ZIP index is read once per
 * factory, on the first open.
 */
public final class EncryptedHlsDataSourceFactory {
    private EncryptedHlsDataSourceFactory() {
    }

    public static DataSource.Factory create(File file, Decryptor.DecryptionConfig config,
                                            long headerSize) {
        ChannelSupplier channelSupplier = () -> new Decryptor(
                FileChannel.open(file.toPath(), StandardOpenOption.READ), config, headerSize);
        ChannelSupplier index = new ChannelSupplier() {
            private BundleIndex bundleIndex;

            @Override
            public synchronized Object get() throws IOException {
                if (bundleIndex == null) {
                    bundleIndex = BundleIndex.open((ChannelReader) channelSupplier.get());
                }
                return bundleIndex;
            }
        };
        return () -> new HlsBundleByteChannelDataSource(channelSupplier, index);
    }
}
