/*
 * Turns the input read for a Uri into a parsed object; reading may throw IOException.
 */
package manifest;

import android.net.Uri;

import datasource.SourceInput;

import java.io.IOException;

public interface ManifestParser {
    Object parse(Uri uri, SourceInput input) throws IOException;
}
