// Stand-in for a library's Base64 helper, which is not served: encodes with java.util.Base64.
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Codec {
    private Base64Codec() {
    }

    public static byte[] toBytes(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] toBytes(String text) {
        return toBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String toText(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
