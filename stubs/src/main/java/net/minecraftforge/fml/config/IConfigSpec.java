// Stand-in for Forge's config spec interface.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Reads the file (writing it with defaults where values are missing or out of range). */
    void load(Path file);

    boolean isLoaded();
}
