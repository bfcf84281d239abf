// Stand-in for the base of a native-library loader's ELF entries, which is not served: the two
// words OffsetPair reads.
package unnamed;

public abstract class Segment {
    public long tag;
    public long value;
}
