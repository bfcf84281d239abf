package unnamed;

public final class FieldEncoder extends BinaryWriter {

    public FieldEncoder() {
        super();
    }

    public static int writeFields(PacketBuilder builder, int field01,
                                  int field02, int field03, int field04, int field05,
                                  int field06, int field07, int field08) {
        // Slots are filled from 7 down to 0, so field01 lands in slot 0 and field08 in slot 7. The
        // result is whatever endObject returns.
        builder.startObject(8);
        builder.addField(7, field08);
        builder.addField(6, field07);
        builder.addField(5, field06);
        builder.addField(4, field05);
        builder.addField(3, field04);
        builder.addField(2, field03);
        builder.addField(1, field02);
        builder.addField(0, field01);
        return builder.endObject();
    }

}
