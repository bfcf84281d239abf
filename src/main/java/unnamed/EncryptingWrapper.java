/*
 * encrypt compresses the input with Compressor, then passes the result through
 * Base64Codec.toBytes.
 */
package unnamed;

public final class EncryptingWrapper extends ByteTransform {
    public EncryptingWrapper(ByteTransform next) {
        super(next);
    }

    @Override
    public final byte[] encrypt(byte[] input) {
        return Base64Codec.toBytes(Compressor.compress(input));
    }
}
