/*
 * Reads one tag/value pair of 64-bit numbers, decoded with an 8-byte buffer in the header's byte
 * order. Entries are 16 bytes apart: with offset 0x100 and index 3, tag is read at 0x130 and value
 * at 0x138.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OffsetPair extends Segment {
    public OffsetPair(DataSource dataSource, Header header, long offset, int index) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2 * 4);
        byteBuffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        tag = dataSource.readLong(byteBuffer, offset + index * 0x10);
        value = dataSource.readLong(byteBuffer, offset + index * 0x10 + 8);
    }
}
