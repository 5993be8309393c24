package net.cyvador.configuration;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Where the mod keeps its files under the config folder.
 */
public class TheLastSwordConfigManager {
    /**
     * The recipe files the mod ships; CataclysmRecipeConfigGenerator restores single files from here.
     */
    private static final String BUNDLED_RECIPES = "assets/cyvador/dragon_crystal_smithing_recipes";

    /**
     * config/cyvador/recipes: the Dragon Crystal Smithing recipes the server loads. At first start
     * (no folder yet) it is created and filled with the bundled recipe files; later it is left as
     * the user keeps it.
     */
    public static Path getRecipesDirectory() {
        Path dir = FMLPaths.CONFIGDIR.get().resolve("cyvador").resolve("recipes");
        if (!Files.exists(dir)) {
            seedRecipesDirectory(dir);
        }
        return dir;
    }

    private static void seedRecipesDirectory(Path dir) {
        try {
            Files.createDirectories(dir);
            URL bundled = TheLastSwordConfigManager.class.getClassLoader().getResource(BUNDLED_RECIPES);
            if (bundled == null) {
                TheLastSwordLogger.warn("No bundled recipes found in " + BUNDLED_RECIPES);
                return;
            }
            URI uri = bundled.toURI();
            // Inside a jar the folder is listed through a zip file system opened for the purpose.
            try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null;
                 Stream<Path> files = Files.list(Paths.get(uri))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, dir.resolve(file.getFileName().toString()));
                }
            }
            TheLastSwordLogger.info("Created recipes directory from the bundled recipes: " + dir);
        } catch (IOException | URISyntaxException e) {
            TheLastSwordLogger.error("Failed to create the recipes directory: " + dir, e);
        }
    }
}
