// Stand-in for Minecraft's EntitySection: the entities of one 16-block section.
package net.minecraft.world.level.entity;

import java.util.stream.Stream;

import net.minecraft.util.ClassInstanceMultiMap;

public class EntitySection<T extends EntityAccess> {
    private final ClassInstanceMultiMap<T> storage;

    public EntitySection(Class<T> type) {
        this.storage = new ClassInstanceMultiMap<>(type);
    }

    public void m_188346_(T entity) {
        storage.add(entity);
    }

    public boolean m_188355_(T entity) {
        return storage.remove(entity);
    }

    public Stream<T> m_156845_() {
        return storage.stream();
    }

    public boolean m_156833_() {
        return storage.isEmpty();
    }
}
