// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, read from and written to <world>/<dimension>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: load from disk, or make a new one. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(dataFolder, name + ".dat");
            if (file.exists()) {
                // A failed read throws here; Minecraft logs it, upgrades old tags with its data
                // fixer, and falls back to create.
                try {
                    data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        File file = new File(dataFolder, name + ".dat");
        return cache.containsKey(name) || file.exists() ? m_164861_(load, () -> null, name) : null;
    }

    public synchronized void m_78151_() {
        cache.forEach((name, data) -> {
            if (data != null) {
                data.m_77757_(new File(dataFolder, name + ".dat"));
            }
        });
    }
}
