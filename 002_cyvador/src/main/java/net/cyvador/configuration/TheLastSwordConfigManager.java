package net.cyvador.configuration;

import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Where the mod keeps its files under the config folder.
 */
public class TheLastSwordConfigManager {
    /**
     * config/cyvador/recipes: the Dragon Crystal Smithing recipes the server loads.
     */
    public static Path getRecipesDirectory() {
        return FMLPaths.CONFIGDIR.get().resolve("cyvador").resolve("recipes");
    }
}
