// Stand-in for Forge's ModList: the mods the stand-in loader loaded.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new CopyOnWriteArraySet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * Also true for the ids listed in the system property fml.loadedMods (comma-separated), read on
     * each call: the way a run or a test reports a mod that can't be had here as loaded.
     */
    public boolean isLoaded(String modId) {
        return mods.contains(modId) || java.util.Arrays.asList(System.getProperty("fml.loadedMods", "").split(",")).contains(modId);
    }

    /** Called by the stand-in loader for each mod it loads. */
    public void add(String modId) {
        mods.add(modId);
    }
}
