/*
 * Holds a track's MIME type and its list of initialization byte arrays; getSampleMimeType returns
 * that same MIME type field unchanged.
 */
package media;

import java.util.List;

public class TrackFormat {
    public final String mimeType;
    public final List<byte[]> initializationData;

    public TrackFormat(String mimeType, List<byte[]> initializationData) {
        this.mimeType = mimeType;
        this.initializationData = initializationData;
    }

    public String getSampleMimeType() {
        return mimeType;
    }
}
