// Stand-in helper for Minecraft's list-of-doubles tags (Entity.newDoubleList).
package net.minecraft.nbt;

public final class ListTagOf {
    private ListTagOf() {
    }

    public static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            list.add(DoubleTag.m_128500_(v));
        }
        return list;
    }
}
