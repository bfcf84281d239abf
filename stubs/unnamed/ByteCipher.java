// Stand-in for the base of a library's chained byte ciphers, which is not served: only what
// DecryptingWrapper uses.
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ByteCipher {
    protected ByteCipher next;

    public ByteCipher() {
    }

    public ByteCipher(ByteCipher next) {
        this.next = next;
    }

    public abstract byte[] decrypt(byte[] input) throws CertificateException,
            NoSuchAlgorithmException, IOException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException,
            InvalidKeyException, InvalidKeySpecException;
}
