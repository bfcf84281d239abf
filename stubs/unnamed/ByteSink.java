// Stand-in for the base of a library's chained log buffers, which is not served: only what
// LogJsonBuffer uses.
package unnamed;

public abstract class ByteSink {
    protected ByteSink next;
    /** What the last flush gave. */
    protected byte[] output;

    public ByteSink(ByteSink next) {
        this.next = next;
    }

    public abstract byte[] flush(byte[] pending);

    public abstract void appendLog(byte[] data);
}
