// Stand-in for Minecraft's RecipeManager: the recipes of every mod's data/<namespace>/recipes/*.json, read through their serializers.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.DataPacks;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();
    /** Files that could not be read as recipes, with why. */
    public final List<String> errors = new ArrayList<>();

    /** Reads every recipe file under data/ of the class-path roots that hold a mod. */
    public void loadFromClassPath(ClassLoader loader) {
        recipes.clear();
        for (Map.Entry<ResourceLocation, JsonElement> e : DataPacks.read(loader, "recipes").entrySet()) {
            ResourceLocation id = e.getKey();
            try {
                // No forge:conditions are checked here and no file is skipped, unlike Forge, which
                // leaves out recipes whose conditions fail.
                JsonObject json = e.getValue().getAsJsonObject();
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(json.get("type").getAsString()));
                if (serializer == null) {
                    errors.add(id + ": unknown recipe type " + json.get("type"));
                    continue;
                }
                recipes.put(id, serializer.m_6729_(id, json));
            } catch (Exception ex) {
                errors.add(id + ": " + ex.getMessage());
            }
        }
    }

    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes.values()) {
            if (r.m_6671_() == type) {
                out.add((T) r);
            }
        }
        return out;
    }

    /** getRecipeFor */
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
