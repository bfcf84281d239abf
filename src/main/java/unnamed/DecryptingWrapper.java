/*
 * A ByteCipher whose decrypt hands the input straight to the static KeyCipher.decrypt, returns
 * that result as is and lets its checked exceptions propagate. The cipher given to the second
 * constructor goes to the superclass; decrypt here does not use it.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class DecryptingWrapper extends ByteCipher {

    public DecryptingWrapper() {
    }

    public DecryptingWrapper(ByteCipher cipher) {
        super(cipher);
    }

    @Override
    public final byte[] decrypt(byte[] input) throws CertificateException,
            NoSuchAlgorithmException, IOException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            InvalidKeyException, InvalidKeySpecException {
        return KeyCipher.decrypt(input);
    }

}
