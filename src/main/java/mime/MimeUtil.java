/*
 * isVideo is true only for a non-null type starting with "video/", so "video/mp4" gives true while
 * "audio/mp4" and null give false.
 */
package mime;

public final class MimeUtil {
    private MimeUtil() {
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
