// Stand-in for Minecraft's EntityTickList: the entities a level ticks.
package net.minecraft.world.level.entity;

import java.util.ArrayList;
import java.util.function.Consumer;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.world.entity.Entity;

public class EntityTickList {
    private final Int2ObjectMap<Entity> active = new Int2ObjectLinkedOpenHashMap<>();

    public void m_156908_(Entity entity) {
        active.put(entity.m_19879_(), entity);
    }

    public void m_156912_(Entity entity) {
        active.remove(entity.m_19879_());
    }

    public boolean m_156914_(Entity entity) {
        return active.containsKey(entity.m_19879_());
    }

    public void m_156910_(Consumer<Entity> action) {
        // Nested iteration is allowed here, while Minecraft's EntityTickList throws on a second
        // concurrent iteration.
        new ArrayList<>(active.values()).forEach(action);
    }
}
