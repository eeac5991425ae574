// Stand-in for the androidx.datastore protobuf text helper: i joins a text and a value.
package androidx.datastore.preferences.protobuf;

public final class c_2 {
    private c_2() {
    }

    public static String i(String text, Object value) {
        return text + value;
    }
}
