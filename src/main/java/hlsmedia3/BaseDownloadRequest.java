/*
 * Media3 counterpart of the download request base: it stores the id, cacheable flag and stream
 * keys, with the keys held as an unmodifiable view of the caller's list.
 */
package hlsmedia3;

import java.util.Collections;
import java.util.List;

public abstract class BaseDownloadRequest implements androidx.media3.exoplayer.offline.a_2 {

    public final String id;
    public final List streamKeys;
    public final boolean cacheable;

    protected BaseDownloadRequest(String id, List streamKeys, boolean cacheable) {
        this.id = id;
        this.streamKeys = Collections.unmodifiableList(streamKeys);
        this.cacheable = cacheable;
    }
}
