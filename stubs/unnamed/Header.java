// Stand-in for a native-library loader's ELF header, which is not served: the byte order
// OffsetPair reads.
package unnamed;

public class Header {
    public boolean bigEndian;
}
