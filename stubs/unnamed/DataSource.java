// Stand-in for a native-library loader's ELF file reader, which is not served: reads a word at an
// offset of the file's channel.
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DataSource {
    private final FileChannel channel;

    public DataSource(FileChannel channel) {
        this.channel = channel;
    }

    /** Reads the 8 bytes at offset into buffer, in the buffer's byte order. */
    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        buffer.clear();
        buffer.limit(8);
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, offset + buffer.position());
            if (read < 0) {
                throw new EOFException();
            }
        }
        buffer.flip();
        return buffer.getLong();
    }
}
