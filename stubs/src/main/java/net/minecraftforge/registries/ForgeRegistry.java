// Stand-in for Forge's registry: names to values in registration order, frozen entries are never replaced.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<net.minecraft.core.Registry<V>> key;
    private final Map<ResourceLocation, V> byName = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<V, ResourceLocation> byValue = Collections.synchronizedMap(new IdentityHashMap<>());

    public ForgeRegistry(ResourceKey<net.minecraft.core.Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<net.minecraft.core.Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation name, V value) {
        // Registration is accepted at any time here; Forge's registries throw when locked outside
        // RegisterEvent.
        if (byName.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + key.m_135782_());
        }
        byName.put(name, value);
        // The same value under a second name just remaps it here; Forge rejects an object
        // registered twice.
        byValue.put(value, name);
    }

    @Override
    public boolean containsKey(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public V getValue(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byName.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
