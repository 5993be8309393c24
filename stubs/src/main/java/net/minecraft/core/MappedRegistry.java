// Stand-in for Minecraft's MappedRegistry: a data registry filled by the host.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps values by name in insertion order, filled only through put.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public void put(ResourceLocation name, T value) {
        byName.put(name, value);
    }

    @Override
    public T m_7745_(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        // getKey scans all entries and compares them by identity.
        for (Map.Entry<ResourceLocation, T> e : byName.entrySet()) {
            if (e.getValue() == value) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public T m_6246_(ResourceKey<T> k) {
        return byName.get(k.m_135782_());
    }

    @Override
    public Iterator<T> iterator() {
        return byName.values().iterator();
    }
}
