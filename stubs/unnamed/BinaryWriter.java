// Stand-in for a library's base of its FlatBuffers tables, which is not served: FlatBuffers' own
// Table (com.google.flatbuffers:flatbuffers-java).
package unnamed;

import com.google.flatbuffers.Table;

public class BinaryWriter extends Table {
}
