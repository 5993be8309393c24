// Stand-in for Forge's ConfigTracker: loads each registered config from config/ and fires Loading and Reloading on the mod bus.
package net.minecraftforge.fml.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public void track(ModConfig config) {
        for (ModConfig c : configs) {
            if (c.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " registered twice");
            }
        }
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return configs;
    }

    public void loadConfigs() {
        for (ModConfig config : configs) {
            config.getSpec().load(config.getFullPath());
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /** Reads a changed file again, as Forge's file watcher does, on the calling thread. */
    public void reload(ModConfig config) {
        config.getSpec().load(config.getFullPath());
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
    }
}
