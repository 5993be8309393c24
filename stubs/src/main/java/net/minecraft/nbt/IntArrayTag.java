// Stand-in for Minecraft's IntArrayTag (UUIDs are stored as four ints).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * There is no toString here, so Object's default form prints instead of Minecraft's [I;...] form,
 * and readBody has no size limit.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] m_128648_() {
        return data;
    }

    static IntArrayTag readBody(DataInput in) throws IOException {
        int[] d = new int[in.readInt()];
        for (int i = 0; i < d.length; i++) {
            d[i] = in.readInt();
        }
        return new IntArrayTag(d);
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int i : data) {
            out.writeInt(i);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
