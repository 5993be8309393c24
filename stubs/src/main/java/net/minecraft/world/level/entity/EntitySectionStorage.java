// Stand-in for Minecraft's EntitySectionStorage: sections by packed section position.
package net.minecraft.world.level.entity;

import java.util.HashMap;
import java.util.Map;

public class EntitySectionStorage<T extends EntityAccess> {
    private final Class<T> type;
    private final Map<Long, EntitySection<T>> sections = new HashMap<>();

    public EntitySectionStorage(Class<T> type) {
        this.type = type;
    }

    public EntitySection<T> m_156893_(long key) {
        return sections.computeIfAbsent(key, k -> new EntitySection<>(type));
    }

    public EntitySection<T> m_156895_(long key) {
        return sections.get(key);
    }

    public void remove(long key) {
        sections.remove(key);
    }

    public static long key(double x, double y, double z) {
        long sx = (long) Math.floor(x) >> 4;
        long sy = (long) Math.floor(y) >> 4;
        long sz = (long) Math.floor(z) >> 4;
        return (sx & 0x3FFFFFL) << 42 | (sz & 0x3FFFFFL) << 20 | (sy & 0xFFFFFL);
    }
}
