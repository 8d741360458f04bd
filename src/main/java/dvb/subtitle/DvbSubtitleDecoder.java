/*
 * Decodes DVB subtitle data into subtitle objects. The constructor configures one DvbParser, and
 * each decode call passes raw bytes to it.
 */
package dvb.subtitle;

import com.google.android.exoplayer2.text.g_2;
import com.google.android.exoplayer2.text.h_2;
import com.google.android.exoplayer2.util.e0_2;

import java.util.List;

public final class DvbSubtitleDecoder extends g_2 {
    private final DvbParser parser;

    public DvbSubtitleDecoder(List initializationData) {
        super("DvbDecoder");
        // Requires a nonempty list whose first element is a byte array. The page and ancillary IDs
        // are read from it in sequence.
        e0_2 buffer = new e0_2((byte[]) initializationData.get(0));
        int pageId = buffer.N();
        int ancillaryId = buffer.N();
        this.parser = new DvbParser(pageId, ancillaryId);
    }

    @Override
    protected h_2 z(byte[] data, int length, boolean reset) {
        // Clears the shared parser before this data when a reset is requested.
        if (reset) {
            this.parser.reset();
        }
        return new DvbSubtitle(this.parser.decode(data, length));
    }
}
