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

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /** Called by the stand-in loader for each mod it loads. */
    public void add(String modId) {
        mods.add(modId);
    }
}
