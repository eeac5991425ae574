package apk;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** An open zip file and one of its entries. */
public class ZipEntryRef {
    public ZipFile file;
    public ZipEntry entry;
}
