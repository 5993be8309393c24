// Stand-in for Minecraft's NBT tag: typed values that copy and write themselves.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    default String m_7916_() {
        return toString();
    }

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> ByteTag.m_128266_(in.readByte());
            case 3 -> IntTag.m_128679_(in.readInt());
            case 4 -> LongTag.m_128882_(in.readLong());
            case 5 -> FloatTag.m_128566_(in.readFloat());
            case 6 -> DoubleTag.m_128500_(in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.readBody(in);
            case 10 -> CompoundTag.readBody(in);
            case 11 -> IntArrayTag.readBody(in);
            // Types 2, 7 and 12 (short, byte array and long array) throw here, while Minecraft
            // reads them.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
