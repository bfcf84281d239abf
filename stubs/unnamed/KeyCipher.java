// Stand-in for a library's key-based cipher, which is not served. Its key comes with the library,
// so there is none here: every decryption is refused as the cipher refuses a missing key.
package unnamed;

import java.security.InvalidKeyException;

public final class KeyCipher {
    private KeyCipher() {
    }

    public static byte[] decrypt(byte[] input) throws InvalidKeyException {
        throw new InvalidKeyException("no key installed");
    }
}
