// Stand-in for Minecraft's data pack loading: the JSON files of one kind under data/<namespace>/<kind>/ of every mod on the class path.
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

/**
 * A file that fails to parse stays in the result here, with a null value. The game's JSON loaders
 * log such a file and leave it out.
 */
public final class DataPacks {
    private DataPacks() {
    }

    /** Every data/<namespace>/<kind>/**.json, by id; a file that is no JSON is reported as null. */
    public static Map<ResourceLocation, JsonElement> read(ClassLoader loader, String kind) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        ModLoader.forEachModRoot(loader, root -> {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                return;
            }
            try (Stream<Path> files = Files.walk(data)) {
                files.filter(p -> p.toString().endsWith(".json")).forEach(p -> {
                    Path rel = data.relativize(p);
                    if (rel.getNameCount() >= 3 && rel.getName(1).toString().equals(kind)) {
                        String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                        ResourceLocation id = new ResourceLocation(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                        try (Reader reader = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                            out.put(id, JsonParser.parseReader(reader));
                        } catch (Exception e) {
                            out.put(id, null);
                        }
                    }
                });
            }
        });
        return out;
    }
}
