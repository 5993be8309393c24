/*
 * Holds one mutable offset, which the HUD renderer adds to its default anchor. load replaces it
 * from the JSON file's x and y, and save writes it back. With no file, load keeps the current
 * offset, (0, 0) at start.
 */
package net.cyvador.client.hud;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.minecraftforge.fml.loading.FMLPaths;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Where the HUD icon sits relative to its default place, kept in config/cyvador-hud.json.
 */
public class HudConfig {
    public static HudPosition offset = new HudPosition(0, 0);

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("cyvador-hud.json");
    }

    public static void load() {
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            // Both values are read before the assignment, so a missing key or a malformed file
            // throws, is logged, and leaves the previous offset whole.
            offset = new HudPosition(json.get("x").getAsInt(), json.get("y").getAsInt());
        } catch (Exception e) {
            TheLastSwordLogger.error("Failed to load HUD position from {}", path, e);
        }
    }

    public static void save() {
        Path path = file();
        JsonObject json = new JsonObject();
        json.addProperty("x", offset.x);
        json.addProperty("y", offset.y);
        try {
            // The directory is created first so the write also succeeds when the config folder is
            // absent. An IOException is logged, not thrown.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                new Gson().toJson(json, writer);
            }
        } catch (IOException e) {
            TheLastSwordLogger.error("Failed to save HUD position to {}", path, e);
        }
    }
}
