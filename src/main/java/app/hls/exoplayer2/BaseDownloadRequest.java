/*
 * Holds a download request's id, cacheable flag and stream keys, with the keys kept as an
 * unmodifiable view, so later changes to the caller's list still show through.
 */
package app.hls.exoplayer2;

import java.util.Collections;
import java.util.List;

public abstract class BaseDownloadRequest implements com.google.android.exoplayer2.offline.a_2 {
    public final String id;
    public final List streamKeys;
    public final boolean cacheable;

    protected BaseDownloadRequest(String id, List streamKeys, boolean cacheable) {
        this.id = id;
        this.streamKeys = Collections.unmodifiableList(streamKeys);
        this.cacheable = cacheable;
    }
}
