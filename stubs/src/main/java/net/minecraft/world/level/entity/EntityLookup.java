// Stand-in for Minecraft's EntityLookup: entities by UUID and by id.
package net.minecraft.world.level.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

public class EntityLookup<T extends EntityAccess> {
    private final Int2ObjectMap<T> byId = new Int2ObjectLinkedOpenHashMap<>();
    private final Map<UUID, T> byUuid = new HashMap<>();

    /**
     * A duplicate UUID replaces the earlier entity here; Minecraft logs a warning and keeps the
     * first.
     */
    public void m_156814_(T entity) {
        byUuid.put(entity.m_20148_(), entity);
        byId.put(entity.m_19879_(), entity);
    }

    public void m_156822_(T entity) {
        byUuid.remove(entity.m_20148_());
        byId.remove(entity.m_19879_());
    }

    public T m_156812_(int id) {
        return byId.get(id);
    }

    public T m_156819_(UUID uuid) {
        return byUuid.get(uuid);
    }

    public Iterable<T> m_156811_() {
        return new ArrayList<>(byId.values());
    }

    public List<T> all() {
        return new ArrayList<>(byId.values());
    }
}
