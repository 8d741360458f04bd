package channels;

import java.io.IOException;

/**
 * Supplies a channel (or an index of one) each time a data source is opened.
 */
public interface ChannelSupplier {
    Object get() throws IOException;
}
