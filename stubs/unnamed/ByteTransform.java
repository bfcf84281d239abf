// Stand-in for the base of a library's chained byte transforms, which is not served: only what
// EncryptingWrapper uses.
package unnamed;

public abstract class ByteTransform {
    protected ByteTransform next;

    public ByteTransform(ByteTransform next) {
        this.next = next;
    }

    public abstract byte[] encrypt(byte[] input);
}
