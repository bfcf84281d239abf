// Stand-in for a library's FlatBuffers builder, which is not served: the names FieldEncoder calls,
// handed on to FlatBuffers' own FlatBufferBuilder (com.google.flatbuffers:flatbuffers-java).
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public class PacketBuilder extends FlatBufferBuilder {
    public void startObject(int fields) {
        startTable(fields);
    }

    public void addField(int slot, int value) {
        addInt(slot, value, 0);
    }

    public int endObject() {
        return endTable();
    }
}
