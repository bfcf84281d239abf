package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FieldEncoder extends Table {

    public FieldEncoder() {
        super();
    }

    public static int writeFields(FlatBufferBuilder builder, int field01,
                                  int field02, int field03, int field04, int field05,
                                  int field06, int field07, int field08) {
        // Slots are filled from 7 down to 0, so field01 lands in slot 0 and field08 in slot 7. The
        // result is whatever endTable returns.
        builder.startTable(8);
        builder.addInt(7, field08, 0);
        builder.addInt(6, field07, 0);
        builder.addInt(5, field06, 0);
        builder.addInt(4, field05, 0);
        builder.addInt(3, field04, 0);
        builder.addInt(2, field03, 0);
        builder.addInt(1, field02, 0);
        builder.addInt(0, field01, 0);
        return builder.endTable();
    }

}
